/*
 * Declares the two sides of liveness capture. Screen is a lifecycle owner that shows progress,
 * hints, an overlay and a final shutdown. SessionCallbacks binds to ScreenViews, receives OzAction
 * lists and controls start, reset, finish and release.
 */
package io.unico.internal

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import io.unico.liveness.sdk.core.model.OzAbstractMedia
import io.unico.liveness.sdk.core.model.OzAction
import io.unico.liveness.sdk.customization.Icon

internal interface LivenessContract {

	interface Screen : LifecycleOwner {
		fun setProgress(progress: Float)
		fun showOverlay()
		fun setControlsEnabled(enable: Boolean)
		fun updateProgress(progress: Float)
		fun clear()
		/**
		 * Callers may pass only a hint id; the preview media and the video tip default to null.
		 */
		fun shutDown(
			hint: Int,
			preview: List<OzAbstractMedia>? = null,
			videoTip: String? = null
		)

		fun hideOverlay()
		fun updateHint(
			hint: Int,
			icon: Icon? = null
		)

		val uiContext: Context
	}

	interface SessionCallbacks {
		fun finish()
		fun reset()
		fun bindScreen(screen: ScreenViews, context: Context)
		fun release()
		fun setActions(context: Context, actions: List<OzAction>)
		fun setEnabled(enable: Boolean)
		fun setMediaSetTime(durationMs: Long)
		fun isMediaSetReady(): Boolean
		fun start()
	}

}

/** The screen as ShutDownClickListener names it: the liveness screen (LivenessContract.Screen). */
internal typealias CaptureScreen = LivenessContract.Screen
