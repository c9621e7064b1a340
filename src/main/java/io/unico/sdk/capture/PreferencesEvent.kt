package io.unico.sdk.capture

/** A preferences event handed to the [CaptureDelegate]. */
class PreferencesEvent
