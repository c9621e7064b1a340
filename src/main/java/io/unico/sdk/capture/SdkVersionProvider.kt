package io.unico.sdk.capture

/** Gives the Android SDK level that [ContextHelperFactory] chooses its helper by. */
interface SdkVersionProvider {
    fun sdkInt(): Int
}
