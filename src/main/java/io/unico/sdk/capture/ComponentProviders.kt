package io.unico.sdk.capture

/** Creates the components that [AccessibilityPaneTitleProvider] hands out. */
object ComponentProviders {
    @JvmStatic
    fun createProvidedComponent(providers: ComponentProviders): Any = ProvidedComponent()
}
