package io.unico.sdk.capture

/** The service that ServiceModule registers and ServiceResolver, LazyPermissionSupplier and others resolve. */
class RegisteredService
