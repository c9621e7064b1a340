package io.unico.sdk.capture

/** The [CaptureStateStore] that holds the state it is given. */
class CaptureStateStoreImpl(private val state: CaptureState) : CaptureStateStore
