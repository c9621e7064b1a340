package io.unico.sdk.capture

/** The ServiceHandle over a RegisteredService. */
internal class ServiceHandleImpl(private val service: RegisteredService) : ServiceHandle
