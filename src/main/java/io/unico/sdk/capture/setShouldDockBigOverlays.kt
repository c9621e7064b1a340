/*
 * Only stores a getMaxNumPictureInPictureActions dependency; nothing here reads it.
 */
package io.unico.sdk.capture

class setShouldDockBigOverlays(private val dependencies: getMaxNumPictureInPictureActions)
