/*
 * Supplies a ProvidedComponent on each invocation by casting what
 * ComponentProviders.createProvidedComponent returns when given ComponentProviders itself.
 */
package io.unico.sdk.capture

internal object AccessibilityPaneTitleProvider : () -> ProvidedComponent {

    override fun invoke(): ProvidedComponent {
        return provideTitle()
    }

    fun provideTitle(): ProvidedComponent {
        return ComponentProviders.createProvidedComponent(ComponentProviders) as ProvidedComponent
    }
}
