package io.unico.sdk.capture

/** Puts a value into the registry's stores (SaveOvalImpl); the result tells whether there was a value to save. */
interface SaveOval<I, O> {
    fun saveOval(oval: I?): O?
}
