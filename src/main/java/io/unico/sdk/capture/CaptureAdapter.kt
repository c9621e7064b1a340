package io.unico.sdk.capture

/** The adapter a [CaptureAdapterHolder] holds. */
interface CaptureAdapter
