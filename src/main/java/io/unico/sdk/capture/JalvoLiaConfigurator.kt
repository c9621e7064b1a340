/*
 * Adapts the static JalvoLiaSDK calls to the JalvoLiaApi interface, fixing the audit-trail image
 * height and count and starting the SDK in production mode. The initialize method turns the SDK's
 * single boolean completion callback into separate success and failure callbacks.
 */
package io.unico.sdk.capture

import android.content.Context
import com.jalvolia.sdk.JalvoLiaAuditTrailImagesToReturn
import com.jalvolia.sdk.JalvoLiaAuditTrailType
import com.jalvolia.sdk.JalvoLiaSDK

class JalvoLiaConfigurator : JalvoLiaApi {

    override fun userAgent(): String = JalvoLiaSDK.createJalvoLiaAPIUserAgentString("")

    override fun userAgent(prefix: String): String = JalvoLiaSDK.createJalvoLiaAPIUserAgentString(prefix)

    override fun setAuditTrailType() = JalvoLiaSDK.setAuditTrailType(JalvoLiaAuditTrailType.HEIGHT_640)

    override fun setMaxAuditTrailImages() =
        JalvoLiaSDK.setMaxAuditTrailImages(JalvoLiaAuditTrailImagesToReturn.UP_TO_SIX)

    /**
     * Builds the SDK's string set from the given config through DynamicStrings, then hands it to
     * the SDK.
     */
    override fun setDynamicStrings(back: DynamicStringsConfig) {
        val strings = DynamicStrings.build(back)
        JalvoLiaSDK.setDynamicStrings(strings)
    }

    override fun initialize(
        context: Context,
        productKey: String,
        deviceKey: String,
        publicKey: String,
        onSuccess: () -> Unit,
        onFailure: () -> Unit,
    ) {
        // Exactly one of onSuccess or onFailure runs each time the SDK invokes this callback.
        JalvoLiaSDK.initializeInProductionMode(context, productKey, deviceKey, publicKey) { success ->
            if (success) onSuccess() else onFailure()
        }
    }
}
