package io.unico.sdk.capture

import com.privora.acessobio_android.onboarding.camera.UnicoCheckCameraOpener

/** The parts of a camera capture that CameraCaptureInjectionsProvider resolves from ServiceLocator. */
class CameraCaptureInjections internal constructor(
    internal val sessionProvider: CaptureSessionProvider,
    internal val setupProvider: CameraSetupProvider,
    internal val settingsProvider: CaptureSettingsProvider,
    internal val opener: UnicoCheckCameraOpener
)
