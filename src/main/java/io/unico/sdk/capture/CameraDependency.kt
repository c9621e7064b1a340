package io.unico.sdk.capture

/** The camera that SelfieCameraProviderFactory resolves from ServiceLocator for a SelfieCameraProvider. */
interface CameraDependency
