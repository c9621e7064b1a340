/*
 * Wraps a liveness SDK instance so callers can reset it, initialize it and receive its messages.
 * initialize resolves a license path, then sets up the SDK in a fixed order: context, event
 * listener, configuration, settings and localization. Only after that does it register the
 * license, which runs asynchronously and reports back through InitializationCallback.
 */
package io.unico.sdk.capture

import android.content.Context
import io.unico.liveness.sdk.core.StatusListener
import io.unico.liveness.sdk.exceptions.OzException
import io.unico.liveness.sdk.security.LicenseSource
import io.unico.liveness.sdk.security.model.LicensePayload

class LivenessSdkController(
    private val context: Context,
    private val livenessSdk: LivenessSdk,
    private val licenseFileResolver: LicenseFileResolver,
    private val localizationMapper: LocalizationMapper,
) {

    fun reset() {
        livenessSdk.clearActionVideos()
    }

    fun initialize(event: InitializationCallback, options: SdkSettings, provider: LicenseConfiguration, flowId: String, listener: SdkEventListener) {

        // The resolved path becomes the only license source passed to livenessSdk.initialize
        // below.
        val config = licenseFileResolver.resolveLicensePath(provider.licenseReference())

        livenessSdk.configureEnvironment(context)
        livenessSdk.setEventListener(listener)
        livenessSdk.configureFramesValidation()

        livenessSdk.applySettings(options)

        //设置err 语言
        applyLocalization(flowId)

        //注册
        livenessSdk.initialize(context, listOf(LicenseSource.LicenseFilePath(config)), provider.initializationOption(),
            object : StatusListener<LicensePayload> {
                // The license payload is not read; success only triggers onInitialized.
                override fun onSuccess(p0: LicensePayload) {
                    event.onInitialized()
                }

                override fun onError(exception: OzException) {
                    // Every OzException collapses to InitializationFailed, so the caller never
                    // sees the exception's details.
                    event.onInitializationFailed(CaptureError.InitializationFailed)
                }
            })
    }

    fun setMessageListener(options: (String) -> Unit) {

        livenessSdk.setLogObserver(options)
    }

    // Maps the flow identifier to the SDK's localization and applies it
    private fun applyLocalization(err: String){
        val code = localizationMapper.toLocalizationCode(err)
        livenessSdk.setLocalization(code)
    }

}
