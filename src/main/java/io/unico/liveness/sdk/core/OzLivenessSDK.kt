package io.unico.liveness.sdk.core

import android.content.Context
import android.content.Intent
import io.unico.internal.CacheFiles
import io.unico.internal.DeviceInfo
import io.unico.internal.DispatcherProvider
import io.unico.internal.EventJournal
import io.unico.internal.LicenseManager
import io.unico.internal.PodiumAnalyzer
import io.unico.liveness.sdk.core.model.OzAbstractMedia
import io.unico.liveness.sdk.core.model.OzAction
import io.unico.liveness.sdk.customization.OzConfig
import io.unico.liveness.sdk.network.OzForensicsService
import io.unico.liveness.sdk.network.OzForensicsServiceClient
import io.unico.liveness.sdk.screens.LivenessHostActivity
import io.unico.liveness.sdk.security.LicenseSource
import io.unico.liveness.sdk.security.model.LicensePayload
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The liveness SDK's entry object. init keeps the app's context, sets up the server API and hands the
 * licence to the license manager; createStartIntent starts the liveness screen, getResultFromIntent reads
 * the media that it hands back.
 */
object OzLivenessSDK {

    @JvmStatic
    val config: OzConfig = OzConfig()

    @JvmStatic
    val logger: EventJournal by lazy { EventJournal(CoroutineScope(SupervisorJob()), DispatcherProvider()) }

    internal val licenseManager: LicenseManager = LicenseManager()

    /** The server API; init sets it up. */
    @JvmStatic
    lateinit var service: OzForensicsService

    private var context: Context? = null

    /** The podium analyzer that PodiumAnalyzerProvider hands out. */
    internal var podiumAnalyzer: PodiumAnalyzer = PodiumAnalyzer()

    @JvmStatic
    val requireContext: Context
        get() = context ?: throw IllegalStateException("OzLivenessSDK: init was not called")

    @JvmStatic
    var environment: Environment = Environment.PRODUCTION

    @JvmStatic
    val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** The server's address: the system property "io.unico.liveness.api", else this machine. */
    private val apiUrl: String
        get() = System.getProperty("io.unico.liveness.api") ?: "http://127.0.0.1:8080"

    @JvmStatic
    @JvmOverloads
    fun init(
        context: Context,
        licenseSources: List<LicenseSource>,
        app: String,
        statusListener: StatusListener<LicensePayload>? = null,
    ) {
        this.context = context.applicationContext ?: context
        service = OzForensicsServiceClient(apiUrl)
        licenseManager.setLicense(licenseSources, statusListener)
    }

    /** The intent that starts the liveness screen with [actions]. */
    @JvmStatic
    fun createStartIntent(actions: List<OzAction>): Intent =
        Intent(requireContext, LivenessHostActivity::class.java)
            .putExtra(Extra.EXTRA_ACTIONS, actions.map { it.ordinal }.toIntArray())

    /** The media in the liveness screen's result, or null when it handed back none. */
    @JvmStatic
    fun getResultFromIntent(intent: Intent?): List<OzAbstractMedia>? =
        @Suppress("DEPRECATION")
        intent?.extras?.get(Extra.EXTRA_MEDIA_RESULT)
            ?.let { media -> (media as Array<*>).filterIsInstance<OzAbstractMedia>() }

    /** Whether the server API holds a session (init has set it up and it has an access token). */
    @JvmStatic
    fun isLoggedIn(): Boolean = ::service.isInitialized && service.isLoggedIn

    /** This device's description. */
    @JvmStatic
    internal fun getDeviceInfo(): DeviceInfo = DeviceInfo.current()

    /** Deletes the videos that the liveness sessions recorded. */
    @JvmStatic
    fun clearActionVideos() {
        CacheFiles.clear(requireContext)
    }

    enum class Environment { DEBUG, PRODUCTION }

    /** The keys of the liveness screen's arguments and of its fragment result. */
    object Extra {
        const val EXTRA_ACTIONS = "EXTRA_ACTIONS"
        const val REQUEST_CODE = "REQUEST_CODE"
        const val EXTRA_RESULT_CODE = "EXTRA_RESULT_CODE"
        const val EXTRA_ERROR_MESSAGE = "EXTRA_ERROR_MESSAGE"
        const val EXTRA_MEDIA_RESULT = "EXTRA_MEDIA_RESULT"
    }
}
