package io.unico.sdk.capture

/** What LivenessSdkController reads from its capture configuration: the licence reference and the default licence. */
interface LicenseConfiguration {
    fun licenseReference(): String

    fun initializationOption(): String
}
