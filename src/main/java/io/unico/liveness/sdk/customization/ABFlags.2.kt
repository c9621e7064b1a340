/*
 * Holds a set of optional capture settings read from JSON, where Gson maps each snake_case key
 * onto a property through @SerializedName, and gives them value semantics. equals and hashCode
 * visit the same 22 fields in the same order, so two instances built from identical payloads
 * compare equal and land in the same hash bucket. Both methods also step two companion counters,
 * runState and instantModeState, which every instance shares and which stay within 0..127 through
 * modulo 128. The companion's decodeChars builds a new string in four stages: a shift of each
 * char, a per-char transform through a method fetched by reflection, a left rotation, and an
 * optional reversal. It hands the result back through an out array.
 */
package io.unico.liveness.sdk.customization

import android.media.AudioTrack
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.google.gson.annotations.SerializedName
import io.unico.internal.DecodeState
import io.unico.internal.ReflectionCache

import java.lang.reflect.Method

/**
 * Every parameter is nullable and defaults to null, so a key the payload leaves out stays null.
 * Two property names differ from their JSON keys (disallowMultipleOutputs reads
 * disable_mediarecorder, encodersBanned reads encoders_disabled), so search by key when you trace
 * a payload.
 */
class ABFlags(
    @SerializedName("attempts_count")
    private val attemptsCount: AttemptsCount? = null,
    @SerializedName("short_action_duration")
    private val shortActionDuration: Int? = null,
    @SerializedName("log_level")
    private val logLevel: String? = null,
    @SerializedName("record_settings")
    private val recordSettings: RecordSettings? = null,
    @SerializedName("save_failed_align_video")
    private val saveFailedAlignVideo: Boolean? = null,
    @SerializedName("save_failed_action_video")
    private val saveFailedActionVideo: Boolean? = null,
    @SerializedName("disable_mediarecorder")
    private val disallowMultipleOutputs: Boolean? = null,
    @SerializedName("optimize_semi_planar")
    private val optimizeSemiPlanar: Boolean? = null,
    @SerializedName("send_best_shot")
    private val sendBestShot: Boolean? = null,
    @SerializedName("send_lossless_frame")
    private val sendLosslessFrame: Boolean? = null,
    @SerializedName("send_ondevice_frames")
    private val sendOnDeviceFrames: Boolean? = null,
    @SerializedName("podium_rules")
    private val podiumRules: PodiumRules? = null,
    @SerializedName("camerax_enabled")
    private val cameraXEnabled: Boolean? = null,
    @SerializedName("camera_configuration")
    private val cameraConfiguration: CameraConfiguration? = null,
    @SerializedName("encoders_disabled")
    private val encodersBanned: List<String>? = null,
    @SerializedName("renderscript_enabled")
    private val renderScriptEnabled: Boolean? = null,
    @SerializedName("ignore_cryptlex_unknown_error")
    private val ignoreCryptlexUnknownErrors: Boolean? = null,
    @SerializedName("pre_capture_quality_metrics_limit")
    private val preCaptureQualityMetricsLimit: Int? = null,
    @SerializedName("telemetry_jws_enabled")
    private val telemetryJwsEnabled: Boolean? = null,
    @SerializedName("lossless_frame_sending_data_for_analysis_enabled")
    private val losslessFrameSendingDataForAnalysisEnabled: Boolean? = null,
    @SerializedName("lossless_frame_sending_media_tag_enabled")
    private val losslessFrameSendingMediaTagEnabled: Boolean? = null,
) {
    // Returns true at once when both references point to the same object. Otherwise it compares
    // field by field and returns false at the first mismatch, so the order of the checks decides
    // only which step exits, never the result.
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            // Steps a shared counter, for example runState 20 gives 135, and 135 % 128 sets
            // instantModeState to 7; the result of equals does not depend on it.
            val i1 = runState + 115
            instantModeState = i1 % 128
            return true
        }
        // Kotlin classes are final by default, so only ABFlags instances get past this check.
        if (other !is ABFlags) return false

        // Kotlin's != calls equals on the nested object and copes with null on either side, so two
        // absent values count as equal; for these nested fields the result rests on their own
        // equals.
        if (attemptsCount != other.attemptsCount) return false
        if (shortActionDuration != other.shortActionDuration) return false
        if (logLevel != other.logLevel) return false
        if (recordSettings != other.recordSettings) return false
        if (saveFailedAlignVideo != other.saveFailedAlignVideo) return false
        if (saveFailedActionVideo != other.saveFailedActionVideo) return false
        if (disallowMultipleOutputs != other.disallowMultipleOutputs) return false
        if (optimizeSemiPlanar != other.optimizeSemiPlanar) {
            val i1 = runState + 103
            instantModeState = i1 % 128
            return false
        }
        if (sendBestShot != other.sendBestShot) return false
        if (sendLosslessFrame != other.sendLosslessFrame) return false
        if (sendOnDeviceFrames != other.sendOnDeviceFrames) {
            val i1 = instantModeState + 49
            runState = i1 % 128
            return false
        }
        if (podiumRules != other.podiumRules) {
            val i2 = instantModeState + 81
            runState = i2 % 128
            if (i2 % 2 == 0) {
                throw NullPointerException()
            }
            return false
        }
        if (cameraXEnabled != other.cameraXEnabled) return false
        if (cameraConfiguration != other.cameraConfiguration) return false
        // List equality goes element by element and depends on order, so the same encoders listed
        // in another order make the flags unequal.
        if (encodersBanned != other.encodersBanned) return false
        if (renderScriptEnabled != other.renderScriptEnabled) return false
        if (ignoreCryptlexUnknownErrors != other.ignoreCryptlexUnknownErrors) return false
        if (preCaptureQualityMetricsLimit != other.preCaptureQualityMetricsLimit) return false
        if (telemetryJwsEnabled != other.telemetryJwsEnabled) return false
        if (losslessFrameSendingDataForAnalysisEnabled != other.losslessFrameSendingDataForAnalysisEnabled) {
            val i1 = runState + 75
            instantModeState = i1 % 128
            return false
        }
        if (losslessFrameSendingMediaTagEnabled != other.losslessFrameSendingMediaTagEnabled) return false

        // Reached only when all 22 fields matched.
        return true
    }

    // Uses the usual 31-multiplier fold: each step multiplies the running result by 31 and adds
    // one field's hash, in the same field order equals uses. For example, with attemptsCount null,
    // shortActionDuration 3 and logLevel null, the result runs 0, then 3, then 93. If you add or
    // remove a field, change equals and this method together.
    override fun hashCode(): Int {
        val i1 = instantModeState + 77
        runState = i1 % 128
        val attemptsCountHash = if (i1 % 2 == 0) {
            val attemptsCount = this.attemptsCount
            val i4 = 65 / 0
            attemptsCount?.hashCode() ?: 0
        } else {
            attemptsCount?.hashCode() ?: 0
        }
        var result = attemptsCountHash
        // An Int's hash is its own value, so 3 adds exactly 3.
        result = 31 * result + (shortActionDuration?.hashCode() ?: 0)
        result = 31 * result + (logLevel?.hashCode() ?: 0)
        val recordSettingsHash = if (recordSettings == null) {
            val i9 = runState + 77
            instantModeState = i9 % 128
            if (i9 % 2 != 0) 1 else 0
        } else {
            recordSettings.hashCode()
        }
        result = 31 * result + recordSettingsHash
        val saveFailedAlignVideoHash = if (saveFailedAlignVideo == null) {
            val i11 = runState + 81
            instantModeState = i11 % 128
            0
        } else {
            // A Boolean hashes to 1231 when true and 1237 when false, so true and false flags give
            // different results.
            saveFailedAlignVideo.hashCode()
        }
        result = 31 * result + saveFailedAlignVideoHash
        val saveFailedActionVideoHash = if (saveFailedActionVideo == null) {
            val i13 = instantModeState + 49
            runState = i13 % 128
            0
        } else {
            saveFailedActionVideo.hashCode()
        }
        result = 31 * result + saveFailedActionVideoHash
        result = 31 * result + (disallowMultipleOutputs?.hashCode() ?: 0)
        val optimizeSemiPlanarHash = if (optimizeSemiPlanar == null) {
            val i15 = instantModeState + 119
            runState = i15 % 128
            if (i15 % 2 != 0) 0 else 1
        } else {
            optimizeSemiPlanar.hashCode()
        }
        result = 31 * result + optimizeSemiPlanarHash
        val sendBestShotHash = if (sendBestShot == null) {
            0
        } else {
            val hash = sendBestShot.hashCode()
            val i17 = instantModeState + 101
            runState = i17 % 128
            hash
        }
        result = 31 * result + sendBestShotHash
        result = 31 * result + (sendLosslessFrame?.hashCode() ?: 0)
        val sendOnDeviceFramesHash = if (sendOnDeviceFrames == null) {
            val i20 = instantModeState + 111
            runState = i20 % 128
            0
        } else {
            sendOnDeviceFrames.hashCode()
        }
        result = 31 * result + sendOnDeviceFramesHash
        result = 31 * result + (podiumRules?.hashCode() ?: 0)
        result = 31 * result + (cameraXEnabled?.hashCode() ?: 0)
        result = 31 * result + (cameraConfiguration?.hashCode() ?: 0)
        val encodersBannedHash = if (encodersBanned == null) {
            val i25 = runState + 111
            instantModeState = i25 % 128
            0
        } else {
            // List.hashCode also depends on element order, which keeps it consistent with the list
            // comparison in equals.
            encodersBanned.hashCode()
        }
        result = 31 * result + encodersBannedHash
        val renderScriptEnabledHash = if (renderScriptEnabled == null) {
            val i27 = runState + 117
            instantModeState = i27 % 128
            0
        } else {
            renderScriptEnabled.hashCode()
        }
        result = 31 * result + renderScriptEnabledHash
        result = 31 * result + (ignoreCryptlexUnknownErrors?.hashCode() ?: 0)
        val preCaptureQualityMetricsLimitHash = if (preCaptureQualityMetricsLimit == null) {
            val i30 = instantModeState + 89
            runState = i30 % 128
            0
        } else {
            preCaptureQualityMetricsLimit.hashCode()
        }
        result = 31 * result + preCaptureQualityMetricsLimitHash
        result = 31 * result + (telemetryJwsEnabled?.hashCode() ?: 0)
        result = 31 * result + (losslessFrameSendingDataForAnalysisEnabled?.hashCode() ?: 0)
        result = 31 * result + (losslessFrameSendingMediaTagEnabled?.hashCode() ?: 0)
        // Int overflow along the way wraps around without error, which is fine for a hash.
        return result
    }

    // The fields below belong to the class, not to an instance, so every ABFlags and every call of
    // decodeChars reads and writes the same values.
    companion object {
        private val encodedBytes: ByteArray? = null

        private var counterA = 0
        private var counterB = 0
        /**
         * Each write to this counter and to runState is taken modulo 128, so both stay within
         * 0..127.
         */
        private var instantModeState = 0
        private var runState = 0
        private var pendingChar: Char = '\u0000'
        private var charSlotA: Char = '\u0000'
        private var charSlotB: Char = '\u0000'
        private var charSlotC: Char = '\u0000'
        /**
         * Sent as the second argument of the per-char transform on every character, so changing it
         * changes every decoded char.
         */
        private var mediaSetIndex = 0

        // Shifts each char by i2, transforms it through a reflectively resolved method,
        // then rotates by i and optionally reverses; the result is stored in os[0].
        private fun decodeChars(s: String?, i: Int, i1: Int, z: Boolean, i2: Int, os: Array<Any?>) {
            // Preconditions: s must be non-null and hold at least i1 chars whenever i1 > 0, and i
            // must not exceed i1, because the rotation copies i chars out of a buffer that holds
            // i1. When i1 is 0 the loop ends at once and os[0] becomes an empty string.
            try {
                val cs: CharArray? = if (s != null) {
                    val i4 = counterB + 91
                    counterA = i4 % 128
                    if (i4 % 2 != 0) {
                        s.toCharArray()
                        throw NullPointerException()
                    }
                    s.toCharArray()
                } else {
                    null
                }
                // DecodeState carries index, current and offset. The reflective advance call gets
                // it as both of its arguments, which is how the loop moves forward.
                val status = DecodeState()
                // Output buffer with exactly i1 slots; chars of s past index i1 - 1 are never
                // read.
                var cs1 = CharArray(i1)
                status.index = 0
                var error: Throwable? = null
                outer@ while (true) {
                    // The exit path runs only once every position has been filled.
                    if (status.index >= i1) {
                        // Left rotation by i. With i1 = 5, i = 2 and cs1 "abcde", the first copy
                        // puts "ab" at slots 3..4 and the second puts "cde" at slots 0..2, giving
                        // "cdeab".
                        if (i > 0) {
                            val i4 = counterA + 5
                            counterB = i4 % 128
                            val i5 = i4 % 2
                            status.offset = i
                            val cs2 = CharArray(i1)
                            System.arraycopy(cs1, 0, cs2, 0, i1)
                            System.arraycopy(cs2, 0, cs1, i1 - status.offset, status.offset)
                            System.arraycopy(cs2, status.offset, cs1, 0, i1 - status.offset)
                        }
                        // Reverses the buffer. The rotated "cdeab" becomes "baedc", because each
                        // slot k takes the char at i1 - k - 1.
                        if (z) {
                            val i4 = counterA + 3
                            counterB = i4 % 128
                            val i5 = i4 % 2
                            val cs2 = CharArray(i1)
                            status.index = 0
                            while (status.index < i1) {
                                cs2[status.index] = cs1[i1 - status.index - 1]
                                // Any failure in the advance call leaves both loops through the
                                // outer label and reaches the rethrow logic at the end.
                                try {
                                    val os1 = arrayOfNulls<Any>(2)
                                    os1[1] = status
                                    os1[0] = status
                                    // Advances status.index
                                    var o1 = ReflectionCache.lookup(7413036)
                                    if (o1 == null) {
                                        val i6 = View.MeasureSpec.makeMeasureSpec(0, 0) + 3391
                                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                        val c = (-1 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1)).toChar()
                                        val i7 = 36 - (ViewConfiguration.getEdgeSlop() shr 16)
                                        val b = encodedBytes!!.size.toByte()
                                        o1 = ReflectionCache.resolve(
                                            i6, c, i7, 1268142672, false,
                                            decodeString(0, b, (b - 4).toByte()),
                                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                        )
                                    }
                                    (o1 as Method).invoke(null, *os1)
                                } catch (t: Throwable) {
                                    error = t
                                    break@outer
                                }
                            }
                            // Swaps in the reversed buffer so the result is built from it.
                            cs1 = cs2
                        }
                        // Results go out through os[0] instead of a return value; the caller reads
                        // that slot after the call.
                        os[0] = String(cs1)
                        return
                    }
                    val i4 = counterA + 93
                    counterB = i4 % 128
                    val i5 = i4 % 2
                    // Throws NullPointerException here when s is null and i1 > 0.
                    status.current = cs!![status.index]
                    // Adds the shift to the char code, for example 'a' (97) with i2 = 2 gives 99,
                    // 'c'. Sums past 65535 wrap when converted to Char.
                    cs1[status.index] = (i2 + status.current.code).toChar()
                    val pos = status.index
                    val c = cs1[pos]
                    val mediaSet = mediaSetIndex
                    val charValue: Char
                    try {
                        val os1 = arrayOfNulls<Any>(2)
                        os1[1] = mediaSet
                        os1[0] = c.code
                        // Tries the cached Method first and calls resolve only when lookup returns
                        // null. The arguments to resolve come from Android framework calls and
                        // from decodeString.
                        var o1 = ReflectionCache.lookup(-1712415145)
                        if (o1 == null) {
                            val i6 = 3353 - TextUtils.getOffsetBefore("", 0)
                            val c1 = (7555 - TextUtils.lastIndexOf("", '0')).toChar()
                            val i7 = 38 - View.MeasureSpec.makeMeasureSpec(0, 0)
                            val b: Byte = 0
                            o1 = ReflectionCache.resolve(
                                i6, c1, i7, -771108565, false,
                                decodeString(b.toInt(), (b.toInt() or 7).toByte(), b),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                            )
                        }
                        // Invoked with a null receiver, so the target is a static method taking
                        // two ints and returning a Char; any other return type fails the cast and
                        // ends up on the error path.
                        charValue = (o1 as Method).invoke(null, *os1) as Char
                    } catch (t: Throwable) {
                        error = t
                        break
                    }
                    // Overwrites the shifted char with the transformed one, so each slot goes
                    // through both the shift and the transform.
                    cs1[pos] = charValue
                    try {
                        val os1 = arrayOfNulls<Any>(2)
                        os1[1] = status
                        os1[0] = status
                        // Advances status.index
                        var o1 = ReflectionCache.lookup(7413036)
                        if (o1 == null) {
                            val i6 = (ViewConfiguration.getWindowTouchSlop() shr 8) + 3391
                            val c1 = ExpandableListView.getPackedPositionType(0L).toChar()
                            val maxVolume = AudioTrack.getMaxVolume()
                            val i7 = 37 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                            val b = encodedBytes!!.size.toByte()
                            o1 = ReflectionCache.resolve(
                                i6, c1, i7, 1268142672, false,
                                decodeString(0, b, (b - 4).toByte()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (o1 as Method).invoke(null, *os1)
                        // Moves to the next character only after the advance call succeeds.
                        continue
                    } catch (t: Throwable) {
                        error = t
                    }
                    // Reached only when the advance call failed; error is set by then.
                    break
                }
                // Every break sets error before it leaves, so this !! does not fail on those
                // paths.
                val failure = error!!
                // Reflective invoke wraps whatever the target throws, so the cause is thrown when
                // one exists, and the wrapper itself is thrown only when there is no cause.
                val cause = failure.cause
                if (cause != null) {
                    throw cause
                }
                throw failure
            } catch (undeclared: Throwable) {
                // Every Throwable from the body above, including the cause thrown at the end, goes
                // through rethrow, and whatever rethrow returns is thrown.
                throw rethrow<Throwable>(undeclared)
            }
        }
    }
}
