package io.unico.sdk.capture

/** Where a reported error came from: two labels. */
class ErrorOrigin(val first: String, val second: String)
