package io.unico.sdk.capture

/** The component that [ComponentProviders] creates. */
class ProvidedComponent
