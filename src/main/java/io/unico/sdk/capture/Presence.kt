package io.unico.sdk.capture

/** A presence that [AddPresenceImpl] adds to the stores' list. */
class Presence
