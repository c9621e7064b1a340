package io.unico.sdk.capture

/** The listener side that SessionResultFetcher names the session from and delivers the result content to. */
interface ListenerSink {
    fun sessionName(): String

    fun deliverResult(content: Any?)
}
