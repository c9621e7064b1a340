package io.unico.sdk.capture

/** Puts a value into the registry's stores (SaveManagerConfigImpl); the result tells whether there was a value to save. */
interface SaveManagerConfig<I, O> {
    fun saveManagerConfig(manager: I?): O?
}
