package io.unico.sdk.capture

/** The key validator that SdkLazyInitializer resolves from the registry; its callers call no member. */
interface KeyValidator
