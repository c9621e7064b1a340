package io.unico.sdk.capture

/** The session dispatch that PressedSessionLambda builds. */
interface SessionDispatch
