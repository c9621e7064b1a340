package io.unico.sdk.capture

/** The locale types handed to SdkInjectionHandler.initialize; its callers call no member. */
interface LocaleTypes
