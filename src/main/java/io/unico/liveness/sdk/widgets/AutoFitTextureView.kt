package io.unico.liveness.sdk.widgets

import android.content.Context
import android.util.AttributeSet

/**
 * The liveness screen's camera preview (res/layout/activity_action.xml, ActivityActionBinding name it in
 * this package): the SDK's AutoFitTextureView of com.privora.acessobio_android.utils.camera.
 */
class AutoFitTextureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : com.privora.acessobio_android.utils.camera.AutoFitTextureView(context, attrs)
