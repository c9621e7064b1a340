package io.unico.sdk.capture

/** What SessionMapProvider resolves from the locator to build a SessionMap. */
interface SessionMapSource
