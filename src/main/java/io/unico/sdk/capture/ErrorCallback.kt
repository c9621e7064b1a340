package io.unico.sdk.capture

/** Called by a [CameraErrorListener] after the error was shown. */
interface ErrorCallback
