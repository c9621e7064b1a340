package io.unico.sdk.capture

/** The mode a LoginDialog is created in. */
interface DialogMode
