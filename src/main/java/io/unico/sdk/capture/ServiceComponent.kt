package io.unico.sdk.capture

/** What LazyServiceProvider builds over the registered ServiceDependency. */
interface ServiceComponent
