package io.unico.sdk.capture

/** An error together with the flow it came from, as createTransform builds it. */
class FailureTransform(val error: Throwable, val flow: FailureSource)
