package io.unico.sdk.capture

/** The dependency that SdkInjectionLambda7 resolves from ServiceLocator and wraps in an InjectedDependencyAdapter. */
interface InjectedDependency
