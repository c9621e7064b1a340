package io.unico.liveness.sdk.customization

import android.util.Size
import java.util.Locale

/** The liveness SDK's configuration (OzLivenessSDK.config): the members its callers read and set. */
class OzConfig {
    var customization: UICustomization = UICustomization()

    var allowDebugVisualization: Boolean = false

    /** The locale of the liveness screen; null keeps the context's own. */
    var locale: Locale? = null

    /** The bit rate of the recorded action videos. */
    var bitrate: Int = 2_000_000

    /** The sensor orientation to record with, in degrees; null takes the camera's own. */
    var orientation: Int? = null

    /** The video size to record; null (or a size the camera lacks) lets the SDK choose. */
    var resolution: Size? = null

    /** The frame rate of the recorded action videos. */
    var frameRate: Int = 30
}
