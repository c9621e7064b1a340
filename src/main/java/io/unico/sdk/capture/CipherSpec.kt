package io.unico.sdk.capture

/** The cipher settings SdkInjectionHandler.configure takes; its callers read no member. */
interface CipherSpec
