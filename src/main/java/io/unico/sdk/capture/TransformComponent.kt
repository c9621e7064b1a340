package io.unico.sdk.capture

/** The component that UnicoSecuritySDK13Lambda5 takes from the ServiceLocator. */
interface TransformComponent
