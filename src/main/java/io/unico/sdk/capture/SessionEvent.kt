package io.unico.sdk.capture

/** A session event: what SessionApi.createSession answers with, and the tag a SessionManager adds or removes; its callers read no member. */
class SessionEvent
