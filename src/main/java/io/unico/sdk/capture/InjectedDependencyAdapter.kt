package io.unico.sdk.capture

/** Presents an InjectedDependency as an InjectedComponent (SdkInjectionLambda7). */
class InjectedDependencyAdapter(private val dependency: InjectedDependency) : InjectedComponent
