/*
 * Supplies a requestRectangleOnScreen on demand: invoking it passes hasOnClickListeners to its own
 * onSystemClosedCameraTimeoutSession and casts the result.
 */
package io.unico.sdk.capture

import kotlin.jvm.functions.Function0

internal object RectangleProvider : Function0<requestRectangleOnScreen> {
    override fun invoke(): requestRectangleOnScreen {
        return onErrorAcessoBio()
    }

    fun onErrorAcessoBio(): requestRectangleOnScreen {
        return hasOnClickListeners.onSystemClosedCameraTimeoutSession(hasOnClickListeners) as requestRectangleOnScreen
    }
}
