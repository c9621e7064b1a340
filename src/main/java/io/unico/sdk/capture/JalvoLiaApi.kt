package io.unico.sdk.capture

import android.content.Context

/** The set-up calls the SDK makes on the JalvoLia face-scan SDK; JalvoLiaConfigurator makes them. */
interface JalvoLiaApi {
    fun userAgent(): String

    fun userAgent(prefix: String): String

    fun setAuditTrailType()

    fun setMaxAuditTrailImages()

    fun setDynamicStrings(back: DynamicStringsConfig)

    fun initialize(
        context: Context,
        productKey: String,
        deviceKey: String,
        publicKey: String,
        onSuccess: () -> Unit,
        onFailure: () -> Unit,
    )
}
