package io.unico.sdk.capture

/** Support that a LoginDialog is given. */
interface DialogSupport
