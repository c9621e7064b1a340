package io.unico.sdk.capture

// Other names the SDK's files use for the one dependency registry, ServiceLocator.
typealias DependencyRegistry = ServiceLocator
typealias DependencyContainer = ServiceLocator
typealias DependencyLocator = ServiceLocator
typealias ServiceRegistry = ServiceLocator
typealias ComponentRegistry = ServiceLocator
typealias ModuleLocator = ServiceLocator
typealias SdkInjector = ServiceLocator
typealias SystemConfig = ServiceLocator
typealias FactoryRegistry = ServiceLocator
