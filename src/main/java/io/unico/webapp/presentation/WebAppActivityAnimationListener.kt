/*
 * Animation listener that makes the close control inside the activity's loading view visible at
 * the moment an animation starts, so it appears along with the animation; end and repeat events
 * are ignored.
 */
package io.unico.webapp.presentation

import android.view.View
import android.view.animation.Animation
import com.privora.acessobio_android.R

class WebAppActivityAnimationListener internal constructor(private val activity: WebAppActivity) :
    Animation.AnimationListener {
    // Animation listener
    override fun onAnimationStart(animation: Animation?) {
        activity.loading.findViewById<View>(R.id.dorothy_ic_close).visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animation?) {
        // No-op
    }

    override fun onAnimationRepeat(animation: Animation?) {
        // No-op
    }
}
