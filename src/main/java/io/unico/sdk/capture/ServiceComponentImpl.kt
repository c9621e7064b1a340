package io.unico.sdk.capture

/** The ServiceComponent over a ServiceDependency (LazyServiceProvider). */
internal class ServiceComponentImpl(private val dependency: ServiceDependency) : ServiceComponent
