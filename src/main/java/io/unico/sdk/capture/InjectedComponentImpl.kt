package io.unico.sdk.capture

/** The InjectedComponent that SdkInjectionProvider resolves from ServiceLocator. */
class InjectedComponentImpl : InjectedComponent
