package io.unico.sdk.capture

/** Holds the current [CaptureAdapter]. */
interface CaptureAdapterHolder {
    fun setAdapter(adapter: CaptureAdapter)
    fun getAdapter(): CaptureAdapter?
    fun clearAdapter()
}
