package io.unico.sdk.capture

/** The selfie camera that UnicoCheckLoaderSdkInjections9 builds from the registered CameraDependency. */
class SelfieCameraProvider(private val camera: CameraDependency)
