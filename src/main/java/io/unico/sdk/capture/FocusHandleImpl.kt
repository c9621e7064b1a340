package io.unico.sdk.capture

/** The FocusHandle that FocusHandleFactoryLambda builds on the registered dependency. */
class FocusHandleImpl(private val dependency: FocusHandleDependency) : FocusHandle
