package io.unico.liveness.sdk.security

/** Where the liveness SDK reads its licence from (OzLivenessSDK.init, LivenessSdkController). */
sealed class LicenseSource {
    /** A licence file at [path]. */
    class LicenseFilePath(val path: String) : LicenseSource()
}
