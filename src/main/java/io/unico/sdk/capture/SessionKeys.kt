package io.unico.sdk.capture

/** The "keys" object of a SessionConfig, as the server sends it; its callers read no member. */
class SessionKeys
