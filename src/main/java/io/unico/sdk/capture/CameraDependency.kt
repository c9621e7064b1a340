package io.unico.sdk.capture

/** The camera that UnicoCheckLoaderSdkInjections9 resolves from ServiceLocator for a SelfieCameraProvider. */
interface CameraDependency
