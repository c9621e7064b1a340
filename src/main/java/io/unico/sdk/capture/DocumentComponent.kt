package io.unico.sdk.capture

/** The document component that DocumentFactory creates and FactoryRegistrar and ReflectiveCameraFactory name. */
interface DocumentComponent
