package io.unico.sdk.capture

/** What setSecondaryProgress builds over the registered getMediaController. */
class getTitleColor(private val controller: getMediaController)
