/*
 * Passes the source's threshold to the callbacks and returns whether they accepted it.
 */
package io.unico.sdk.capture

class AsyncSessionCheck(
    private val callbacks: SessionCallbacks,
    private val thresholdSource: ThresholdSource,
) : AsyncCheck {
    override fun evaluate(): Boolean {
        return callbacks.setThreshold(thresholdSource.threshold())
    }
}
