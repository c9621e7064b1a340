/*
 * Ends the liveness screen on any click by calling shutDown with hint 13; the preview media and
 * the video tip are left null.
 */
package io.unico.internal

import android.view.View

internal class ShutDownClickListener(
	private val screen: CaptureScreen
) : View.OnClickListener {
	override fun onClick(v: View?) {
		(screen as LivenessContract.Screen).shutDown(13)
	}
}
