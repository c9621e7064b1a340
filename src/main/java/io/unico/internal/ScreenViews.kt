package io.unico.internal

import android.view.View

/** The liveness screen's views that the session binds (LivenessContract.SessionCallbacks.bindScreen, LabelTextWatcher). */
internal interface ScreenViews {
    /** The label shown only while it has text. */
    val labelView: View
}
