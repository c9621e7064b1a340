package io.unico.sdk.capture

/** Holds the registered CaptureConfig (ParamsLookupTask builds it). */
class CaptureConfigHolder(val config: CaptureConfig)
