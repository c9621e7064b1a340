/*
 * Holds a license payload and its master signature, bound by Gson to the annotated JSON keys.
 */
package io.unico.sdk.capture

import com.google.gson.annotations.SerializedName

data class SignedLicense(
    @SerializedName("licensePayloadB64")              val licensePayloadB64: String,
    @SerializedName("masterLicenseSignature")         val masterLicenseSignature: String,
)
