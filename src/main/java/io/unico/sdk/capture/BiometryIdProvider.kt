package io.unico.sdk.capture

/** Gives the biometry id of a finished session, if there is one (DefaultCaptureStateHandler). */
interface BiometryIdProvider {
    fun getBiometryId(): String?
}
