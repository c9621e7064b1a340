package io.unico.sdk.capture

/** The camera setup part of CameraCaptureInjections, resolved from ServiceLocator. */
interface CameraSetupProvider
