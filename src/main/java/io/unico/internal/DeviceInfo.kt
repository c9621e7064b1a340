package io.unico.internal

import android.os.Build
import com.google.gson.Gson

/**
 * The device's description that OzLivenessSDK.getDeviceInfo gives: [folderId]'s [Description.analyses] is the
 * device (maker, model, Android version and API level) as JSON, the form AnalysisRunner sends with a lossless frame.
 */
internal class DeviceInfo(val folderId: Description) {

    class Description(val analyses: String)

    companion object {
        fun current(): DeviceInfo = DeviceInfo(
            Description(
                Gson().toJson(
                    mapOf(
                        "manufacturer" to Build.MANUFACTURER,
                        "model" to Build.MODEL,
                        "os_version" to Build.VERSION.RELEASE,
                        "sdk_int" to Build.VERSION.SDK_INT,
                    )
                )
            )
        )
    }
}
