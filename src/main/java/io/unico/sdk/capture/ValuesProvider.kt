package io.unico.sdk.capture

/** The provider that ValuesProviderLookup takes from the ServiceLocator. */
interface ValuesProvider
