package io.unico.sdk.capture

/** What a StateLoader loads; its callers read no member. */
class LoadedState
