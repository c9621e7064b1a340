package io.unico.sdk.capture

/** The handler of one value that BooleanFlowNotifier implements: ResultHandler's handle(Any?). */
typealias BooleanHandler = ResultHandler
