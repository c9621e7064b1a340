package io.unico.sdk.capture

import com.privora.acessobio_android.onboarding.camera.UnicoCheckCameraOpener.Selfie

/** Holds the selfie camera opener that StateLookupTask resolves. */
class SelfieHolder(private val selfie: Selfie)
