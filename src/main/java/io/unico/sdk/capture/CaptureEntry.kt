package io.unico.sdk.capture

/** The entry a [CaptureEntryCheck] checks. */
class CaptureEntry
