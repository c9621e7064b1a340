package io.unico.sdk.capture

/** The web app screen's repository, resolved from ServiceLocator by WebAppActivity18; its callers call no member. */
interface WebAppRepository
