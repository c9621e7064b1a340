package io.unico.sdk.capture

/** The key provider handed to SdkInjectionHandler.initialize; its callers call no member. */
interface KeyProvider
