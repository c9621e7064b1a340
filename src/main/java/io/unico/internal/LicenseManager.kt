package io.unico.internal

import io.unico.liveness.sdk.core.StatusListener
import io.unico.liveness.sdk.exceptions.OzException
import io.unico.liveness.sdk.security.LicenseSource
import io.unico.liveness.sdk.security.model.LicensePayload

/**
 * The liveness SDK's license manager (OzLivenessSDK.licenseManager). OzLivenessSDK.init hands it the
 * licence sources; the key that verifies a licence is not in this tree, so no licence is accepted: the
 * status listener hears the refusal, and checkLicense refuses whatever needs a license.
 */
internal class LicenseManager {

    private var sources: List<LicenseSource> = emptyList()

    fun setLicense(sources: List<LicenseSource>, listener: StatusListener<LicensePayload>?) {
        this.sources = sources
        listener?.onError(refusal())
    }

    fun checkLicense(required: Boolean) {
        if (required) throw refusal()
    }

    private fun refusal() = OzException(
        if (sources.isEmpty()) "The liveness SDK has no licence" else "The liveness SDK's licence is not accepted"
    )
}
