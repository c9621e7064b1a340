package io.unico.sdk.capture

/** The service that ServiceModule and DependencyModule register and ServiceResolver, LazyPermissionSupplier and others resolve. */
class RegisteredService
