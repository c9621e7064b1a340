package io.unico.sdk.capture

/** A module that Injector.injectModules runs: inject() registers its parts. */
interface InjectionModule {
    fun inject()
}

typealias SdkInjection = InjectionModule
