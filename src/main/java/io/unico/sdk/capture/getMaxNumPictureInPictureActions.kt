package io.unico.sdk.capture

/** The dependencies that setShouldDockBigOverlays holds. */
interface getMaxNumPictureInPictureActions
