package io.unico.sdk.capture

/** The handler of one value that CallbackDispatcher and FileNotifier implement: ResultHandler's handle(Any?). */
typealias MessageHandler = ResultHandler
