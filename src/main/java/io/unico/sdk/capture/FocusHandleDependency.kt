package io.unico.sdk.capture

/** What FocusHandleFactoryLambda finds in ServiceLocator to build a FocusHandleImpl. */
interface FocusHandleDependency
