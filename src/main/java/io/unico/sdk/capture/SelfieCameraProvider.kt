package io.unico.sdk.capture

/** The selfie camera that SelfieCameraProviderFactory builds from the registered CameraDependency. */
class SelfieCameraProvider(private val camera: CameraDependency)
