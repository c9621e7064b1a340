package io.unico.sdk.capture

/** The colours and message that ActivityLoading.showLoadingView applies to the web app's loading view. */
interface LoadingViewStyle {
    fun backgroundColor(): Int

    fun textColor(): Int

    fun progressColor(): Int

    fun message(): String?
}
