package io.unico.sdk.capture

/** The back-task a [CaptureConfig] carries. */
interface TaskBack
