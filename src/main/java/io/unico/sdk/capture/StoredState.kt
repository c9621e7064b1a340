package io.unico.sdk.capture

/** The state a StateStore holds; its callers read no member. */
class StoredState
