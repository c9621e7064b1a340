package io.unico.sdk.capture

/** The dependency that DirectionalAutofillFactory finds in DependencyRegistry. */
interface RegisteredDependency
