/*
 * Helpers for a loading overlay: one inflates a full-screen loading layout, optionally recolors
 * and retitles it from a LoadingViewStyle, and stacks it over the activity's existing content. The
 * others post a callback to the main looper after 100 ms, or finish an activity and then run a
 * follow-up. The returned overlay view is the caller's handle for later removal, since nothing
 * here removes it.
 */
@file:JvmName("ActivityLoading")

package io.unico.sdk.capture

import android.app.Activity
import android.content.res.ColorStateList
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.privora.acessobio_android.R

/**
 * Runs [function] on the main thread after a delay of 100 ms.
 */
fun runDelayed(activity: Activity, function: () -> Unit) {
    // Bound to the main looper, so the callback runs on the UI thread even when runDelayed is
    // called from a background thread.
    val handler = Handler(Looper.getMainLooper())
    val onLoadScreenReadyLambda = {
        runCallback(function)
    }
    // The delay is in milliseconds, and the callback is only queued, so runDelayed returns before
    // it runs.
    handler.postDelayed(onLoadScreenReadyLambda, 100)
}

private fun runCallback(callback: () -> Unit) {
    callback()
}

/**
 * Finishes [activity] and then runs [restoreLastScreen].
 */
fun finishAndRun(activity: Activity, restoreLastScreen: () -> Unit) {
    activity.finish()
    // finish() only schedules teardown, so restoreLastScreen runs while the activity is still
    // alive.
    restoreLastScreen()
}

/**
 * Inflates the loading view, applies [config] when given and adds the view over the activity content.
 */
fun showLoadingView(activity: Activity, config: LoadingViewStyle?): View {
    // Inflated with a null parent, so the root's own layout params are dropped; the MATCH_PARENT
    // params passed to addContentView below size it instead.
    val loadingView = LayoutInflater.from(activity)
        .inflate(R.layout.web_app_loading, null, false)

    // With no style, the layout keeps the colors and text it was inflated with.
    if (config != null) {
        val loadingBackground = loadingView.findViewById<LinearLayout>(R.id.loadingBackground)
        val loadingText = loadingView.findViewById<TextView>(R.id.loadingText)
        val loadingProgress = loadingView.findViewById<ProgressBar>(R.id.loadingProgress)

        loadingBackground.setBackgroundColor(config.backgroundColor())
        loadingText.setTextColor(config.textColor())

        // valueOf builds a list that gives this one color for every state; only the indeterminate
        // tint is changed.
        val tintList = ColorStateList.valueOf(config.progressColor())
        loadingProgress.indeterminateTintList = tintList

        loadingText.text = config.message()
    }

    // addContentView adds the view beside the existing content rather than replacing it, so the
    // overlay, added last, draws on top.
    activity.addContentView(
        loadingView, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    )

    return loadingView
}
