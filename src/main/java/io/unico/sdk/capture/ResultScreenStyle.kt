package io.unico.sdk.capture

/** The style that a ResultScreen is shown with. */
interface ResultScreenStyle
