package io.unico.sdk.capture

import androidx.fragment.app.FragmentActivity

/** The screen that FaceScanProcessor shows a result on; closing it calls onClose. */
interface ResultScreen {
    fun show(activity: FragmentActivity, title: String?, message: String?, style: ResultScreenStyle, onClose: () -> Unit)
}
