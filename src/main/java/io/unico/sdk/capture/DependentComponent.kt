package io.unico.sdk.capture

/** The component that DirectionalAutofillFactory provides. */
interface DependentComponent
