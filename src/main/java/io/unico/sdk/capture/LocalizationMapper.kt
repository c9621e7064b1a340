package io.unico.sdk.capture

import io.unico.liveness.sdk.core.model.OzLocalizationCode

/** Maps a flow identifier to the liveness SDK's localization (LivenessSdkController.applyLocalization). */
interface LocalizationMapper {
    fun toLocalizationCode(flowId: String): OzLocalizationCode
}
