package io.unico.sdk.capture

/** The dependency that InjectedComponentFactory resolves from ServiceLocator and wraps in an InjectedDependencyAdapter. */
interface InjectedDependency
