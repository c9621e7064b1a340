package io.unico.sdk.capture

/** A component that UnicoCheckLoader's injection lambdas (SdkInjectionProvider, InjectedComponentFactory) provide. */
interface InjectedComponent
