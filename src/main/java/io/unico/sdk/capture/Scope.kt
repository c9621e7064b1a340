package io.unico.sdk.capture

/** The scope a ScopeOwner hands out; its callers call no member. */
interface Scope
