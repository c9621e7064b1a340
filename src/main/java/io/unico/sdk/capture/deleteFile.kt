package io.unico.sdk.capture

/** The file that getColorSilhouetteSuccess loads. */
interface deleteFile
