package io.unico.sdk.capture

/** A component that UnicoCheckLoader's injection lambdas (SdkInjectionProvider, SdkInjectionLambda7) provide. */
interface InjectedComponent
