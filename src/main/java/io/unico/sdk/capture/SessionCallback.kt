package io.unico.sdk.capture

/** The callback that SessionManager.setCallback takes; SessionManager calls no member of it. */
interface SessionCallback
