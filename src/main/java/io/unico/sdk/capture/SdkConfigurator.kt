/*
 * Implements LivenessSdk by forwarding each call to the liveness SDK's static entry points and its
 * shared config object. Every setter therefore changes process-wide configuration rather than
 * anything held by this instance, and the class keeps no state of its own.
 */
package io.unico.sdk.capture

import android.content.Context
import android.content.pm.ApplicationInfo
import io.unico.liveness.sdk.core.OzLivenessSDK
import io.unico.liveness.sdk.core.StatusListener
import io.unico.liveness.sdk.core.model.OzLocalizationCode
import io.unico.liveness.sdk.logging.OzLogging
import io.unico.liveness.sdk.security.LicenseSource
import io.unico.liveness.sdk.security.model.LicensePayload

internal class SdkConfigurator : LivenessSdk {

    override fun initialize(
        context: Context,
        licenseSources: List<LicenseSource>,
        app: String,
        statusListener: StatusListener<LicensePayload>
    ) = OzLivenessSDK.init(context, licenseSources, app, statusListener)

    /**
     * Converts the page through CustomizationMapper and replaces the whole customization object in
     * one assignment.
     */
    override fun setCustomization(page: CustomizationSettings) {
        OzLivenessSDK.config.customization = CustomizationMapper.map(page)
    }

    /**
     * Only ever sets the flag to true; when DeviceSupport reports no need, any value already in
     * the config is left untouched.
     */
    override fun configureFramesValidation() {
        if (DeviceSupport.Default.shouldDisableFramesCountValidation()) {
            OzLivenessSDK.config.disableFramesCountValidation = true
        }
    }

    /**
     * A null dispatcher still installs a LoggingObserver, which then discards every message.
     */
    override fun setLogObserver(dispatcher: ((String) -> Unit)?) {
        OzLivenessSDK.config.logging =
            OzLogging(
                false,
                false,
                null,
                LoggingObserver(dispatcher),
            )
    }

    override fun setLocalization(localization: OzLocalizationCode) {
        OzLivenessSDK.config.localizationCode = localization
    }

    override fun clearActionVideos() {
        OzLivenessSDK.clearActionVideos()
    }

    /**
     * Selects DEBUG when the FLAG_DEBUGGABLE bit is set in the host application's flags and
     * PRODUCTION otherwise.
     */
    override fun configureEnvironment(context: Context) {
        OzLivenessSDK.environment = if (context.applicationInfo.flags and
            ApplicationInfo.FLAG_DEBUGGABLE != 0
        ) {
            OzLivenessSDK.Environment.DEBUG
        } else {
            OzLivenessSDK.Environment.PRODUCTION
        }
    }

    override fun setCameraSettings(cameraSettings: CameraSettings) {
        OzLivenessSDK.config.useMainCamera =
            cameraSettings.useMainCamera()
    }
}
