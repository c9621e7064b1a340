package io.unico.sdk.capture

/** The session gateway registered in ServiceLocator, which a DefaultSessionDispatch goes through. */
interface SessionGateway
