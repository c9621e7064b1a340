package io.unico.sdk.capture

/** Resolves the licence reference that LivenessSdkController is configured with to the licence file's path. */
interface LicenseFileResolver {
    fun resolveLicensePath(reference: String): String
}
