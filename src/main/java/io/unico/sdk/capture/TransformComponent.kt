package io.unico.sdk.capture

/** The component that TransformComponentProvider takes from the ServiceLocator. */
interface TransformComponent
