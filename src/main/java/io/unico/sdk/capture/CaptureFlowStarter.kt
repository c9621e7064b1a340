/*
 * Runs a capture flow through an injected CaptureFlow, or calls onDone at once when the flow is
 * skipped. show checks the gating conditions and moves onto the activity's UI thread. There,
 * showOnUiThread maps the options and passes a listener so that onDone runs after either success
 * or error.
 */
package io.unico.sdk.capture

import androidx.fragment.app.FragmentActivity

class CaptureFlowStarter(
    private val visibility: CaptureFlow
) {
    fun show(activity: FragmentActivity, userId: String?, sendMetrics: Boolean?, captureOptions: CaptureOptions, onDone: () -> Unit) = when {
        // The flow is skipped when the feature flag is off, when sendMetrics is not exactly true
        // (null counts as false), or when userId is null or blank. For example, sendMetrics = null
        // calls onDone without touching the activity.
        !FeatureFlags.isEnabled() || sendMetrics != true || userId == null || userId.isBlank() -> onDone()
        else -> activity.runOnUiThread {
            showOnUiThread(activity, userId, captureOptions, onDone)
        }
    }

    private fun showOnUiThread(activity: FragmentActivity, userId: String?, captureOptions: CaptureOptions, onDone: () -> Unit) {
        visibility.show(
            activity,
            userId,
            CaptureOptionsMapper.toFlowOptions(captureOptions),
            onDone,
            listener = object : CaptureFlow.Listener {
                // The base implementation runs first and onDone runs after it, on both the success
                // and the error path.
                override fun onSuccess(sender: String, transactionId: String?, applicationId: String?) {
                    super.onSuccess(sender, transactionId, applicationId)
                    onDone()
                }

                override fun onError(throwable: Throwable) {
                    super.onError(throwable)
                    onDone()
                }

                // Loading changes are deliberately ignored.
                override fun onLoadingChanged(isLoading: Boolean) {}
            })
    }
}
