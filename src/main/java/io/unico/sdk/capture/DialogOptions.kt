package io.unico.sdk.capture

/** The options a Dialog is given. */
interface DialogOptions
