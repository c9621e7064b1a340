package io.unico.internal

import android.content.Context
import android.view.View
import android.view.ViewPropertyAnimator
import androidx.lifecycle.LifecycleOwner
import io.unico.liveness.sdk.core.model.OzAbstractMedia
import io.unico.liveness.sdk.core.model.OzAction
import io.unico.liveness.sdk.customization.Icon
import io.unico.liveness.sdk.customization.UICustomization

/** The liveness screen as its presenter sees it (LivenessFragment implements it). */
internal interface LivenessView : LifecycleOwner {
    var binding: ActivityActionBinding?

    var presenter: Interractor.Presenter?

    val customization: UICustomization

    val allowDebugVisualization: Boolean

    val localeContext: Context?

    val uiContext: Context

    val actions: List<OzAction>

    var currentIcon: Icon?

    var lowLightWasDetected: Boolean

    var scanAnimator: ViewPropertyAnimator?

    /** Ends the screen with [code], an optional message and the media taken. */
    fun finish(code: Int, result: String?, media: Array<OzAbstractMedia>?)

    /** Ends the screen with [hint] as its code (13: closed by the user), the media taken and a message. */
    fun shutDown(hint: Int, preview: List<OzAbstractMedia>? = null, videoTip: String? = null) {
        finish(hint, videoTip, preview?.toTypedArray())
    }

    /** Wires the close button and shows the debug log only when debug visualization is allowed. */
    fun initViews(binding: ActivityActionBinding) {
        binding.ibClose.setOnClickListener { shutDown(13) }
        val debugVisibility = if (allowDebugVisualization) View.VISIBLE else View.GONE
        binding.logText.visibility = debugVisibility
        binding.viewLog.visibility = debugVisibility
    }

    /** Shows the current hint icon again (after the screen was paused). */
    fun refreshViews(binding: ActivityActionBinding) {
        val icon = currentIcon
        if (icon is Icon.AnimatedIcon) {
            binding.lottieView.setAnimation(icon.resId)
            binding.lottieView.playAnimation()
        }
    }
}
