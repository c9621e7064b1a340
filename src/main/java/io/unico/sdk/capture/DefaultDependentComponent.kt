package io.unico.sdk.capture

/** The DependentComponent that DirectionalAutofillFactory builds on the registered dependency. */
class DefaultDependentComponent(private val dependency: RegisteredDependency) : DependentComponent
