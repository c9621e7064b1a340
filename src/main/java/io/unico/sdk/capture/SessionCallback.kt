package io.unico.sdk.capture

import androidx.browser.customtabs.CustomTabsCallback

/** The Custom Tabs callback that [TrustedWebLauncher] opens its session with, given the listener, url and package. */
class SessionCallback(
    val listener: TrustedWebListener,
    val url: String,
    val packageName: String,
) : CustomTabsCallback()
