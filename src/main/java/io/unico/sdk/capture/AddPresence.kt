package io.unico.sdk.capture

/** Adds a presence to the registry's stores (AddPresenceImpl); the result tells whether there was one to add. */
interface AddPresence<I, O> {
    fun addPresence(presence: I?): O?
}
