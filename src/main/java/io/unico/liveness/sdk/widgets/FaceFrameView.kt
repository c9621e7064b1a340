package io.unico.liveness.sdk.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** The face frame over the liveness screen's preview (res/layout/activity_action.xml, ActivityActionBinding). */
class FaceFrameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs)
