package io.unico.sdk.capture

/** The part that setSecondaryProgress takes from the ServiceLocator to build a getTitleColor. */
interface getMediaController
