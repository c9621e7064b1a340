package io.unico.sdk.capture

/** Decrypts a requested name, or gives null when it cannot (PackageComponentChecker). */
interface ComponentStringDecryptor {
    fun decrypt(request: DecryptRequest): String?
}
