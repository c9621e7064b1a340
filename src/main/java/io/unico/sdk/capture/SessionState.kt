package io.unico.sdk.capture

/** The state of a session (PressedSessionLambda starts a DefaultSessionDispatch with a new one). */
class SessionState
