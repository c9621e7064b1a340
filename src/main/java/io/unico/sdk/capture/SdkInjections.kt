package io.unico.sdk.capture

/** The SDK injections that SdkInjectionsProvider resolves from the registry; its callers call no member. */
interface SdkInjections
