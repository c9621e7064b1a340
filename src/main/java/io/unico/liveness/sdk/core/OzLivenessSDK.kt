package io.unico.liveness.sdk.core

import android.content.Context
import io.unico.internal.DispatcherProvider
import io.unico.internal.EventJournal
import io.unico.internal.LicenseManager
import io.unico.liveness.sdk.customization.OzConfig
import io.unico.liveness.sdk.network.OzForensicsService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * The liveness SDK's entry object: the members LivenessFragment uses. The SDK's context is kept by
 * OzLivenessSDK.init, which is not in this tree, so requireContext throws.
 */
object OzLivenessSDK {

    @JvmStatic
    val config: OzConfig = OzConfig()

    @JvmStatic
    val logger: EventJournal by lazy { EventJournal(CoroutineScope(SupervisorJob()), DispatcherProvider()) }

    internal val licenseManager: LicenseManager = LicenseManager()

    /** The server API; OzLivenessSDK.init, which is not in this tree, sets it up. */
    @JvmStatic
    lateinit var service: OzForensicsService

    @JvmStatic
    val requireContext: Context
        get() = throw IllegalStateException("OzLivenessSDK: the context is kept by init, which is not in this tree")

    /** The keys of the liveness screen's arguments and of its fragment result. */
    object Extra {
        const val EXTRA_ACTIONS = "EXTRA_ACTIONS"
        const val REQUEST_CODE = "REQUEST_CODE"
        const val EXTRA_RESULT_CODE = "EXTRA_RESULT_CODE"
        const val EXTRA_ERROR_MESSAGE = "EXTRA_ERROR_MESSAGE"
        const val EXTRA_MEDIA_RESULT = "EXTRA_MEDIA_RESULT"
    }
}
