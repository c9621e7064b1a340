package io.unico.liveness.sdk.customization

import androidx.annotation.RawRes

/** An icon the liveness screen shows with a hint (Icons): an animation from res/raw, turned by [orientation]. */
sealed class Icon {
    data class AnimatedIcon(
        @RawRes val resId: Int,
        val orientation: Orientation = Orientation.TOP,
    ) : Icon()
}
