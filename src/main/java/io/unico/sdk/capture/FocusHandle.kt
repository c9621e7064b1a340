package io.unico.sdk.capture

/** The focus handle that FocusHandleFactoryLambda creates. */
interface FocusHandle
