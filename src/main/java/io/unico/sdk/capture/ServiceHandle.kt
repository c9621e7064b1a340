package io.unico.sdk.capture

/** What ServiceResolver and LazyPermissionSupplier build over the registered RegisteredService. */
interface ServiceHandle
