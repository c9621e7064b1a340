/*
 * Reads feature flags from a JSON string and resolves each one against defaults bundled as a
 * classpath resource. Both sources are parsed once, at construction. Each property getter reads
 * through getFlag and falls back to a hard-coded value when the key is absent or has another type.
 */
package io.unico.liveness.sdk.customization

import android.util.Log
import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

class ABFlags @Keep internal constructor(json: String) {
    /**
     * The second resource name is tried only if the first is missing. If neither exists or parsing
     * fails, the defaults are an empty map.
     */
    private val defaultFlags = this::class.java.classLoader.let { cl ->
        cl?.getResource("androidcapture_flags.json") ?: cl?.getResource("ab_flags_android.json")
    }?.let {
        val result = runCatching { Gson().fromJson<MutableMap<String, Any>>(it.readText(), object : TypeToken<MutableMap<String, Any>>() {}.type) }

        if (BuildConfig.DEBUG) when {
            result.isFailure -> Log.e("LivenessSDK", "androidcapture defaults load failed: ${result.exceptionOrNull()?.localizedMessage}")
            result.isSuccess -> Log.d("LivenessSDK", "androidcapture defaults loaded: ${result.getOrNull()?.keys}")
        }

        result.getOrDefault(mutableMapOf())
    } ?: mutableMapOf()

    /**
     * A body without outer braces, such as "maxImages": 5, fails the first parse and is retried
     * wrapped in braces. If both attempts fail, the flags are empty and the constructor does not
     * throw.
     */
    private val flags = runCatching { Gson().fromJson<MutableMap<String, Any>>(json, object : TypeToken<MutableMap<String, Any>>() {}.type) }
        .getOrElse {
            runCatching { Gson().fromJson("{$json}", object : TypeToken<MutableMap<String, Any>>() {}.type) }
                .getOrElse { e ->
                    if (BuildConfig.DEBUG) Log.e("LivenessSDK", "load flags failed: ${e.localizedMessage}")
                    null
                }
        }.orEmpty()

    /**
     * The merge runs on every read. A value of the wrong type becomes null through the safe cast,
     * so a string given for timeoutInSeconds falls back to 60.
     */
    private inline fun <reified T> getFlag(flag: ABFlagsType) = defaultFlags.mergeWith(flags).get(flag.name) as? T

    val isAutoCaptureEnabled: Boolean
        get() = getFlag<Boolean>(ABFlagsType.isAutoCaptureEnabled) ?: true

    val isActionConfirmationEnabled: Boolean
        get() = getFlag<Boolean>(ABFlagsType.isActionConfirmationEnabled) ?: true

    /**
     * Gson stores JSON numbers in an Any map as Double, so numeric flags are read as Number and
     * truncated: 30.7 becomes 30.
     */
    val timeoutInSeconds: Int
        get() = getFlag<Number>(ABFlagsType.timeoutInSeconds)?.toInt() ?: 60

    val maxImages: Int
        get() = getFlag<Number>(ABFlagsType.maxImages)?.toInt() ?: 10

    val messageDefaults: Map<*, *>?
        get() = getFlag(ABFlagsType.messageDefaults)

    val forceVideoFormatEnabled: Boolean
        get() = getFlag(ABFlagsType.forceVideoFormatEnabled) ?: false

    val forceWebpEnabled: Boolean
        get() = getFlag(ABFlagsType.forceWebpEnabled) ?: false

    /**
     * The uppercase call makes matching case-insensitive: "fhd" gives FHD, while an unknown name
     * such as "4k" gives HD.
     */
    val resolution: Resolution
        get() = getFlag<String>(ABFlagsType.resolution)?.uppercase()?.let { name -> Resolution.values().find { it.name == name } } ?: Resolution.HD

    val bitRateFactor: Float
        get() = getFlag<Number>(ABFlagsType.bitRateFactor)?.toFloat() ?: 1f

    val tkhash: String?
        get() = getFlag(ABFlagsType.tkhash)

    val failOnFaceHidden: Boolean
        get() = getFlag(ABFlagsType.failOnFaceHidden) ?: true

    /**
     * Any exception from the conversion is caught, so a malformed map yields null instead of
     * failing the getter.
     */
    val recordingSettings: RecordSettings?
        get() = runCatching { getFlag<Map<*, *>>(ABFlagsType.recordingSettings)?.let(Gson()::transform) }
            .getOrElse {
                if (BuildConfig.DEBUG) Log.e("LivenessSDK", "Invalid recordingSettings: ${it.localizedMessage}")
                null
            }

    data class RecordSettings @JvmOverloads constructor(
        @SerializedName("bitrate")
        val bitrate: Int? = null,

        @SerializedName("resolution")
        val resolution: Resolution? = null
    )

    enum class Resolution {
        HD, FHD, QHD;

        companion object {
            /**
             * A null or unknown name returns null rather than a default.
             */
            @JvmStatic
            @Suppress("unused")
            @MethodHandlerVersion(4002)
            fun fromString(s: String?) = listOf(HD, FHD, QHD).find { it.name.equals(s, true) }
        }
    }


}
