package io.unico.sdk.capture

import com.privora.acessobio_android.clean.ui.StartupActivity

/** Shows the selfie result screen from StartupActivity, then calls onFinish. */
interface ActivityLauncher {
    fun launch(
        activity: StartupActivity,
        primaryValue: String?,
        secondaryValue: String?,
        title: CaptureTheme,
        onFinish: () -> Unit
    )
}
