/*
 * Keeps at most one CaptureAdapter in memory; each setAdapter call replaces it and clearAdapter
 * resets it to null.
 */
package io.unico.sdk.capture

class CaptureAdapterStore : CaptureAdapterHolder {

    private var current: CaptureAdapter? = null

    override fun setAdapter(
        adapter: CaptureAdapter
    ) {
        this.current = adapter
    }

    override fun getAdapter(): CaptureAdapter? =
        current

    override fun clearAdapter() {
        current = null
    }

}
