package io.unico.sdk.capture

/** What LazyServiceProvider resolves from ServiceLocator. */
interface ServiceDependency
