package io.unico.internal

/**
 * The liveness SDK's license manager (OzLivenessSDK.licenseManager). The license check itself is not in
 * this tree: checkLicense throws, so nothing that needs a license goes on without one.
 */
internal class LicenseManager {
    fun checkLicense(required: Boolean): Unit =
        throw NotImplementedError("LicenseManager: the license check is not in this tree")
}
