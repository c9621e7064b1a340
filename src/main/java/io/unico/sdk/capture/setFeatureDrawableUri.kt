package io.unico.sdk.capture

/** The value that setFeatureDrawableResource.onUserClosedCameraManually holds and hands back. */
interface setFeatureDrawableUri
