package io.unico.sdk.capture

/** The session status an [ActivityHook] checks. */
class SessionStatus
