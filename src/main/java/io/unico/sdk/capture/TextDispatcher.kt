package io.unico.sdk.capture

/** Hands a text on to the registered listeners (TextBroadcaster). */
interface TextDispatcher {
    fun dispatchText(o: Any?): Any?
}
