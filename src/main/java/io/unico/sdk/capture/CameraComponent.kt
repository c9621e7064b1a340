package io.unico.sdk.capture

/** The camera component that FactoryRegistrar registers and ReflectiveCameraFactory creates. */
interface CameraComponent
