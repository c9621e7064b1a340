package io.unico.sdk.capture

interface TextDispatcher {
    fun dispatchText(o: Any?): Any?
}
