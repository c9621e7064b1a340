package io.unico.sdk.capture

/** Presents an InjectedDependency as an InjectedComponent (InjectedComponentFactory). */
class InjectedDependencyAdapter(private val dependency: InjectedDependency) : InjectedComponent
