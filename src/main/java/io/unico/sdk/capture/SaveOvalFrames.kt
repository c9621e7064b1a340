package io.unico.sdk.capture

/** Puts a value into the registry's stores (SaveOvalFramesImpl); the result tells whether there was a value to save. */
interface SaveOvalFrames<I, O> {
    fun saveOvalFrames(ovals: I?): O?
}
