package io.unico.sdk.capture

/** The handler of one value that CaptureEventDispatcher implements: ResultHandler's handle(Any?). */
typealias EventHandler = ResultHandler
