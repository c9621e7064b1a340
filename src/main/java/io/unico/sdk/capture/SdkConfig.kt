/*
 * Holds a configuration record that Gson fills from JSON through the @SerializedName keys, with
 * getters for some fields and with equals, hashCode and toString covering all of them. Every
 * getter advances two companion counters, stateIndex and stateIndexAlt, either directly or through
 * dispatch. These counters are shared by all instances and stay in 0..127, and several methods
 * branch on their parity, so the order of calls across the process affects what each call does.
 * toString builds its field labels at run time with decodeString and decodeText, which rebuild
 * text from companion tables and invoke helpers that MethodCache finds by reflection.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method
import java.util.Random

/**
 * A plain holder with a no-argument constructor, so Gson can instantiate it and then assign the
 * annotated private properties. Any JSON key that is missing keeps its initializer value: null for
 * objects, false for flags, 0 for numbers.
 */
class SdkConfig {
    /**
     * The JSON key differs from the property name, so renaming the property is safe but changing
     * the annotation string changes which JSON key fills it.
     */
    @SerializedName("clientUnicoId")
    private val clientId: String? = null

    @SerializedName("appSecRanking")
    private val appSecRanking: Boolean = false

    @SerializedName("shieldConfig")
    private val shieldConfig: ShieldConfig? = null

    @SerializedName("clientName")
    private val clientName: String? = null

    @SerializedName("sdkDesc")
    private val sdkDesc: String? = null

    @SerializedName("enableLogo")
    private val enableLogo: Boolean = false

    @SerializedName("captureService")
    private val captureService: Boolean = false

    @SerializedName("enableShuri")
    private val enableShuri: Boolean = false

    @SerializedName("enableTwa")
    private val enableTwa: Boolean = false

    @SerializedName("sdkKey")
    private val sdkKey: String? = null

    @SerializedName("active")
    private val active: Boolean = false

    @SerializedName("uiTexts")
    private val uiTexts: UiTexts? = null

    /**
     * A Long defaulting to 0L when its key is absent. toString appends it as a number, and equals
     * compares it by value.
     */
    @SerializedName("signKeyTime")
    private val signKeyTime: Long = 0L

    /**
     * Defaults to 0 when absent. The code here does not check its range, so a negative or zero
     * value passes through getMaxAttempts unchanged.
     */
    @SerializedName("maxAttempts")
    private val maxAttempts: Int = 0

    @SerializedName("requiresConsentScreen")
    private val requiresConsentScreen: Boolean = false

    @SerializedName("motorName")
    private val motorName: String? = null

    @SerializedName("hseService")
    private val hseService: Boolean = false

    @SerializedName("passkeyConfig")
    private val passkeyConfig: PasskeyConfig? = null

    /**
     * Compared by reference (!==) in equals rather than by equals(), so two configs match only
     * when both hold the very same CameraType instance or both hold null.
     */
    @SerializedName("cameraType")
    private val cameraType: CameraType? = null

    /**
     * Returns clientId after moving stateIndex to (stateIndexAlt + 9) % 128. With the initial
     * stateIndexAlt of 1 the step is 10, which is even, so the value is returned.
     */
    fun getClientId(): String? {
        val step = stateIndexAlt + 9
        stateIndex = step % 128
        // The branch depends only on the parity of the shared counter, not on clientId, so whether
        // this returns can change from one call to the next.
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return clientId
    }

    /**
     * Same pattern as getClientId with a step of 63. From the initial stateIndexAlt of 1 the sum
     * is 64, so stateIndex becomes 64 and the even sum returns sdkKey.
     */
    fun getSdkKey(): String? {
        val step = stateIndexAlt + 63
        stateIndex = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return sdkKey
    }

    /**
     * Writes stateIndex twice from the same stateIndexAlt snapshot. The first write (+77) is
     * overwritten by the second (+25), and only the second decides the branch.
     */
    fun getMotorName(): String? {
        val counter = stateIndexAlt
        val step = counter + 77
        stateIndex = step % 128
        val value = motorName
        // Example with stateIndexAlt = 1: stateIndex becomes 78, then 26. Since 26 is even,
        // motorName, which was read before the check, is returned.
        val nextStep = counter + 25
        stateIndex = nextStep % 128
        if (nextStep % 2 != 0) {
            throw NullPointerException()
        }
        return value
    }

    /**
     * Unlike the getters above, this one reads stateIndex and writes stateIndexAlt. It proceeds on
     * an odd step: from stateIndex = 0 the step is 51, stateIndexAlt becomes 51, then 117 after
     * the second update.
     */
    fun getEnableLogo(): Boolean {
        var counter = stateIndex
        val step = counter + 51
        stateIndexAlt = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        val value = enableLogo
        // Both updates are computed from the stateIndex value read on entry, so the second write
        // replaces the first rather than adding to it.
        counter += 117
        stateIndexAlt = counter % 128
        return value
    }

    /**
     * Reads maxAttempts before the parity test, then moves stateIndex to (stateIndexAlt + 119) %
     * 128. From stateIndexAlt = 1 this gives 120, and the value is returned.
     */
    fun getMaxAttempts(): Int {
        val step = stateIndexAlt + 119
        stateIndex = step % 128
        val value = maxAttempts
        if (step % 2 != 0) {
            val crash = 79 / 0
        }
        return value
    }

    /**
     * The only plain getter here with no parity branch. It always returns enableShuri and leaves
     * stateIndex at (stateIndexAlt + 9) % 128, the second of its two writes.
     */
    fun getEnableShuri(): Boolean {
        val counter = stateIndexAlt
        val step = counter + 85
        stateIndex = step % 128
        val value = enableShuri
        val nextStep = counter + 9
        stateIndex = nextStep % 128
        return value
    }

    /**
     * Same shape as getMaxAttempts with a step of 83. From stateIndexAlt = 1, stateIndex becomes
     * 84 and enableTwa is returned.
     */
    fun getEnableTwa(): Boolean {
        val step = stateIndexAlt + 83
        stateIndex = step % 128
        val value = enableTwa
        if (step % 2 != 0) {
            val crash = 23 / 0
        }
        return value
    }

    /**
     * Reads stateIndex and writes stateIndexAlt. It proceeds when the step is odd: from stateIndex
     * = 0 the step is 119, so stateIndexAlt becomes 119 and the flag is returned.
     */
    fun getRequiresConsentScreen(): Boolean {
        val step = stateIndex + 119
        stateIndexAlt = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return requiresConsentScreen
    }

    /**
     * Mirrors getRequiresConsentScreen with a step of 91. From stateIndex = 0 the step is 91,
     * which is odd, so shieldConfig is returned.
     */
    fun getShieldConfig(): ShieldConfig? {
        val step = stateIndex + 91
        stateIndexAlt = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return shieldConfig
    }

    /**
     * Chains both counters. stateIndexAlt takes (stateIndex + 17) % 128, then stateIndex takes
     * that result plus 119, mod 128.
     */
    fun getUiTexts(): UiTexts? {
        val step = stateIndex + 17
        val counter = step % 128
        stateIndexAlt = counter
        val value = uiTexts
        // Example from stateIndex = 0: stateIndexAlt becomes 17, and nextStep is 136, so
        // stateIndex becomes 8. Because 136 is even, uiTexts is returned.
        val nextStep = counter + 119
        stateIndex = nextStep % 128
        if (nextStep % 2 != 0) {
            throw NullPointerException()
        }
        return value
    }

    /**
     * Does not read passkeyConfig directly. It packs this into args and lets dispatch choose the
     * companion lookup, feeding in free heap memory and a random bound as extra inputs.
     */
    fun getPasskeyConfig(): PasskeyConfig? {
        val args = arrayOf<Any?>(this)
        val freeMemory = Runtime.getRuntime().freeMemory().toInt()
        // The companion seeds change on every call through Int multiplication that wraps on
        // overflow. Their new values, not the field, feed dispatch.
        passkeySeedB *= 143473870
        val seedC = passkeySeedB
        passkeySeedA *= -1958095820
        val seedA = passkeySeedA
        // base -58998785 plus offset 58998786 sums to 1, while getCameraType passes a pair that
        // sums to 0. These are the only inputs that differ in kind between the two calls to
        // dispatch.
        return dispatch(-58998785, Random().nextInt(406725815), seedA, freeMemory, seedC, 58998786, args) as PasskeyConfig?
    }

    /**
     * Builds its dispatch arguments the same way as getPasskeyConfig, with different seed
     * multipliers and with uptime and a random Int as inputs. The result is cast to CameraType?.
     */
    fun getCameraType(): CameraType? {
        val args = arrayOf<Any?>(this)
        cameraTypeSeedA *= -1407376702
        val seedB = cameraTypeSeedA
        val nextInt = Random().nextInt()
        val uptime = SystemClock.uptimeMillis().toInt()
        cameraTypeSeedB = 1658653395 * cameraTypeSeedB
        // cameraTypeSeedB is updated before the call, so dispatch receives the new product as its
        // noise argument.
        return dispatch(-583925028, cameraTypeSeedB, uptime, seedB, nextInt, 583925028, args) as CameraType?
    }

    /**
     * Starts with a counter step, then checks identity and type before comparing fields. Fields
     * are compared in a fixed order, and the first mismatch ends the comparison.
     */
    override fun equals(o: Any?): Boolean {
        val step = stateIndexAlt + 81
        stateIndex = step % 128
        // Identity is checked before the type test, so comparing an instance with itself returns
        // true without touching the later counters.
        if (this === o) return true
        if (o !is SdkConfig) return false
        if (clientId != o.clientId) {
            val mismatchStep = stateIndex + 117
            stateIndexAlt = mismatchStep % 128
            return mismatchStep % 2 == 0
        }
        val failStep: Int
        // All remaining comparisons sit inside this branch, so a clientName mismatch skips them
        // and goes to the shared failure path below.
        if (clientName == o.clientName) {
            if (sdkKey != o.sdkKey) return false
            if (sdkDesc != o.sdkDesc) return false
            if (active != o.active) return false
            if (signKeyTime != o.signKeyTime) return false
            if (motorName != o.motorName) return false
            if (hseService != o.hseService) return false
            if (appSecRanking != o.appSecRanking) return false
            if (captureService != o.captureService) return false
            if (enableLogo != o.enableLogo) return false
            // Reference comparison, unlike the other object fields, which use Kotlin == and so
            // delegate to equals with null handling.
            if (cameraType !== o.cameraType) return false
            if (maxAttempts != o.maxAttempts) return false
            if (enableShuri == o.enableShuri) {
                if (enableTwa != o.enableTwa) {
                    val twaStep = stateIndex + 65
                    stateIndexAlt = twaStep % 128
                    return twaStep % 2 == 0
                }
                if (requiresConsentScreen != o.requiresConsentScreen) return false
                if (shieldConfig != o.shieldConfig) return false
                // uiTexts is only compared once every other field has matched. A passkeyConfig
                // mismatch falls through to failStep.
                if (passkeyConfig == o.passkeyConfig) {
                    return if (uiTexts != o.uiTexts) false else true
                }
                failStep = stateIndex + 5
            } else {
                failStep = stateIndex + 37
            }
        } else {
            failStep = stateIndex + 37
        }
        // Every path that reaches this line moves stateIndexAlt by the step chosen in its branch
        // before returning false.
        stateIndexAlt = failStep % 128
        return false
    }

    /**
     * Folds the fields in a fixed order with the usual multiply-by-31 chain, so reordering the
     * steps changes every hash value. Booleans add 1 or 0.
     */
    override fun hashCode(): Int {
        // Kotlin's hashCode on a nullable String gives 0 for null, so the leading string fields
        // never throw here.
        val base = (((clientId.hashCode() * 31 + clientName.hashCode()) * 31 + sdkKey.hashCode()) * 31 +
            sdkDesc.hashCode()) * 31
        // The nested branch only moves stateIndex and sets activeHash to 1, which it already is,
        // so true contributes 1 and false contributes 0.
        var activeHash = if (active) 1 else 0
        if (activeHash != 0) {
            val step = stateIndexAlt + 31
            stateIndex = step % 128
            activeHash = 1
        }
        // signKeyTime uses Long.hashCode, which folds the high and low 32 bits together.
        val withMotor = (((base + activeHash) * 31 + signKeyTime.hashCode()) * 31 + motorName.hashCode()) * 31
        var hseHash = if (hseService) 1 else 0
        if (hseHash != 0) {
            val step = stateIndexAlt + 25
            stateIndex = step % 128
            hseHash = 1
        }
        val withHse = (withMotor + hseHash) * 31
        var rankingHash = if (appSecRanking) 1 else 0
        if (rankingHash != 0) {
            val step = stateIndexAlt + 23
            stateIndex = step % 128
            rankingHash = if (step % 2 != 0) 0 else 1
        }
        val withRanking = (withHse + rankingHash) * 31
        val captureHash = if (captureService) 1 else 0
        // A boolean contributes 1 when set and 0 otherwise. The conditional expression maps both
        // cases to themselves.
        val withCapture = (withRanking + (if (captureHash != 0) 1 else captureHash)) * 31
        var logoHash = if (enableLogo) 1 else 0
        if (logoHash != 0) {
            val step = stateIndex + 15
            stateIndexAlt = step % 128
            logoHash = 1
        }
        // cameraType.hashCode() is called on a nullable value, so null contributes 0 here as it
        // does for the strings.
        val withAttempts = (((withCapture + logoHash) * 31 + cameraType.hashCode()) * 31 + maxAttempts.hashCode()) * 31
        val shuriHash = if (enableShuri) 1 else 0
        val withShuri = (withAttempts + (if (shuriHash != 0) 1 else shuriHash)) * 31
        val twaHash = if (enableTwa) 1 else 0
        val withTwa = (withShuri + (if (twaHash != 0) 1 else twaHash)) * 31
        val consentHash = if (requiresConsentScreen) 1 else 0
        val withConsent = (withTwa + (if (consentHash == 0) consentHash else 1)) * 31
        // The three object fields at the end use an explicit ?: 0, giving null the same
        // contribution as elsewhere.
        val withShield = (withConsent + (shieldConfig?.hashCode() ?: 0)) * 31
        val withPasskey = (withShield + (passkeyConfig?.hashCode() ?: 0)) * 31
        // The last field is added without a final multiply by 31, following the usual pattern.
        return withPasskey + (uiTexts?.hashCode() ?: 0)
    }

    /**
     * Appends a decoded label before each field value, then checks a counter parity before
     * returning. No label text appears literally in the code; every label is produced by
     * decodeString or decodeText.
     */
    override fun toString(): String {
        val builder = StringBuilder()

        // Each decoder returns its text through slot 0 of a one-element array, so the call writes
        // into this array and the next line reads it back.
        val clientIdLabel = arrayOfNulls<Any>(1)
        // The second argument becomes the char count that decodeString passes to String(chars, 0,
        // length). It is computed from platform calls with fixed arguments rather than written as
        // a literal.
        decodeString(intArrayOf(), (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 43, clientIdLabel)
        // The decoded label is interned before appending. Each label is followed directly by the
        // raw field value, so null fields appear as "null".
        builder.append((clientIdLabel[0] as String).intern()).append(clientId)

        val clientNameLabel = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), 12 - TextUtils.lastIndexOf("", '0', 0), clientNameLabel)
        builder.append((clientNameLabel[0] as String).intern()).append(clientName)

        val sdkKeyLabel = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), 8 - ImageFormat.getBitsPerPixel(0), sdkKeyLabel)
        builder.append((sdkKeyLabel[0] as String).intern()).append(sdkKey)

        val sdkDescLabel = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), 9 - TextUtils.lastIndexOf("", '0', 0, 0), sdkDescLabel)
        builder.append((sdkDescLabel[0] as String).intern()).append(sdkDesc)

        val activeLabel = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), 9 - (ViewConfiguration.getLongPressTimeout() shr 16), activeLabel)
        builder.append((activeLabel[0] as String).intern()).append(active)

        val elapsedRealtime = SystemClock.elapsedRealtime()
        val maxVolume = AudioTrack.getMaxVolume()
        val signKeyTimeLabel = arrayOfNulls<Any>(1)
        // decodeText takes six arguments: a key, a short offset, a byte mask, an encoded length, a
        // start index, and the output array. Signs of time and volume readings feed some of them.
        decodeText(
            -541620098 - (ViewConfiguration.getLongPressTimeout() shr 16),
            ((if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) - 1).toShort(),
            (45 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toByte(),
            -106 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
            -1030616525 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
            signKeyTimeLabel
        )
        builder.append((signKeyTimeLabel[0] as String).intern()).append(signKeyTime)

        val motorNameLabel = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), 11 - MotionEvent.axisFromString(""), motorNameLabel)
        builder.append((motorNameLabel[0] as String).intern()).append(motorName)

        val elapsedRealtimeAgain = SystemClock.elapsedRealtime()
        val hseServiceLabel = arrayOfNulls<Any>(1)
        decodeString(
            intArrayOf(),
            (if (elapsedRealtimeAgain < 0L) -1 else if (elapsedRealtimeAgain == 0L) 0 else 1) + 12,
            hseServiceLabel
        )
        builder.append((hseServiceLabel[0] as String).intern()).append(hseService)

        val appSecRankingLabel = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), 15 - ExpandableListView.getPackedPositionChild(0L), appSecRankingLabel)
        builder.append((appSecRankingLabel[0] as String).intern()).append(appSecRanking)

        val captureServiceLabel = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), 16 - TextUtils.lastIndexOf("", '0'), captureServiceLabel)
        builder.append((captureServiceLabel[0] as String).intern()).append(captureService)

        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        val enableLogoLabel = arrayOfNulls<Any>(1)
        decodeText(
            -541620050 - AndroidCharacter.getMirror('0').code,
            ExpandableListView.getPackedPositionType(0L).toShort(),
            (17 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)).toByte(),
            -109 - TextUtils.indexOf("", '0', 0),
            -1030616512 - KeyEvent.keyCodeFromString(""),
            enableLogoLabel
        )
        builder.append((enableLogoLabel[0] as String).intern()).append(enableLogo)

        val cameraTypeLabel = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), KeyEvent.keyCodeFromString("") + 13, cameraTypeLabel)
        builder.append((cameraTypeLabel[0] as String).intern())
        builder.append(cameraType)

        val maxVolumeAgain = AudioTrack.getMaxVolume()
        val maxAttemptsLabel = arrayOfNulls<Any>(1)
        decodeText(
            -541620098 - TextUtils.getCapsMode("", 0, 0),
            (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toShort(),
            (AndroidCharacter.getMirror('0').code - 17).toByte(),
            -107 - KeyEvent.normalizeMetaState(0),
            -1030616499 - (if (maxVolumeAgain > 0.0f) 1 else if (maxVolumeAgain == 0.0f) 0 else -1),
            maxAttemptsLabel
        )
        builder.append((maxAttemptsLabel[0] as String).intern()).append(maxAttempts)

        val enableShuriLabel = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), TextUtils.indexOf("", '0') + 15, enableShuriLabel)
        builder.append((enableShuriLabel[0] as String).intern()).append(enableShuri)

        val enableTwaLabel = arrayOfNulls<Any>(1)
        decodeText(
            -541620099 - TextUtils.lastIndexOf("", '0'),
            (-1 - MotionEvent.axisFromString("")).toShort(),
            (View.MeasureSpec.getMode(0) - 33).toByte(),
            View.MeasureSpec.getSize(0) - 109,
            (android.os.Process.myPid() shr 22) - 1030616487,
            enableTwaLabel
        )
        builder.append((enableTwaLabel[0] as String).intern()).append(enableTwa)

        val minVolume = AudioTrack.getMinVolume()
        val threadTime = SystemClock.currentThreadTimeMillis()
        val consentLabel = arrayOfNulls<Any>(1)
        decodeText(
            Color.rgb(0, 0, 0) - 524842882,
            (KeyEvent.getModifierMetaStateMask().toByte() + 1).toShort(),
            ((android.os.Process.myPid() shr 22) + 46).toByte(),
            -97 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
            (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) - 1030616477,
            consentLabel
        )
        builder.append((consentLabel[0] as String).intern()).append(requiresConsentScreen)

        val shieldConfigLabel = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), 15 - (ViewConfiguration.getPressedStateDuration() shr 16), shieldConfigLabel)
        builder.append((shieldConfigLabel[0] as String).intern()).append(shieldConfig)

        val quartSecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val scrollFriction = ViewConfiguration.getScrollFriction()
        val passkeyConfigLabel = arrayOfNulls<Any>(1)
        decodeText(
            (ViewConfiguration.getFadingEdgeLength() shr 16) - 541620098,
            (if (quartSecDegrees > 0.0) 1 else if (quartSecDegrees == 0.0) 0 else -1).toShort(),
            (12 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toByte(),
            -105 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
            (ViewConfiguration.getKeyRepeatDelay() shr 16) - 1030616453,
            passkeyConfigLabel
        )
        builder.append((passkeyConfigLabel[0] as String).intern()).append(passkeyConfig)

        val uptimeMillis = SystemClock.uptimeMillis()
        val uiTextsLabel = arrayOfNulls<Any>(1)
        decodeText(
            -541620098 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
            (-1 - MotionEvent.axisFromString("")).toShort(),
            ((if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 2).toByte(),
            (ViewConfiguration.getDoubleTapTimeout() shr 16) - 111,
            View.resolveSizeAndState(0, 0, 0) - 1030616438,
            uiTextsLabel
        )
        // Only this final label is followed by a closing ')', so the text ends with one.
        builder.append((uiTextsLabel[0] as String).intern()).append(uiTexts).append(')')

        val text = builder.toString()
        // The string is built in full before this counter step. The step then updates
        // stateIndexAlt and decides by parity whether the text is returned.
        val step = stateIndex + 93
        stateIndexAlt = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return text
    }

    companion object Helpers {
        /**
         * A Long constant whose XOR is truncated to Int, Byte or Short by the decoders, so only
         * its low bits affect each decoded table entry.
         */
        private const val XOR_KEY = -0x621c367ec24af0bbL

        /**
         * Source bytes for buildName. Each byte is added to a running total to produce the next
         * name byte.
         */
        private var stringKeyBytes: ByteArray? = byteArrayOf()

        private var stringKeySeed = 153

        /**
         * Used by decodeText instead of byteTable when the byte path is not taken. Its entries are
         * read backwards from a computed index.
         */
        private var shortTable: ShortArray? = null

        /**
         * sequenceA and sequenceB are the decoders' own counters, separate from stateIndex and
         * stateIndexAlt. They are kept in 0..127 by % 128 on every update.
         */
        private var sequenceA: Int = 0

        private var sequenceB: Int = 1

        @JvmField
        var passkeySeedA: Int = -1374350061

        @JvmField
        var passkeySeedB: Int = 1760116741

        @JvmField
        var cameraTypeSeedB: Int = 659977547

        @JvmField
        var cameraTypeSeedA: Int = -25666061

        /**
         * Starts at 0, and stateIndexAlt starts at 1. Both are only written as a non-negative
         * value plus a positive step, mod 128, so they always stay in 0..127.
         */
        private var stateIndex: Int = 0

        private var stateIndexAlt: Int = 1

        /**
         * Key table for decodeString. Both key loops read it, and its decoded length sets how many
         * round keys are copied.
         */
        private var intTable: IntArray? = intArrayOf()

        /**
         * XORed with XOR_KEY before use. The result offsets table indexes in decodeText and is
         * also passed to the reflected count helper.
         */
        private var stringKeyOffset = 14219912

        /**
         * Mixed into decodeText's length lookup and, after XOR with XOR_KEY, added to a count read
         * from a table.
         */
        private var charKeyMask = 1035276092

        /**
         * Passed to the reflected helper that produces the first char of decodeText's output.
         */
        private var appendKey = 503150827

        /**
         * Byte table for decodeText. When it is non-null, decodeText reads bytes from it;
         * otherwise it falls back to shortTable.
         */
        private var byteTable: ByteArray? = byteArrayOf()

        // Chooses between the camera type and passkey config lookups from the mixed arguments.
        @JvmStatic
        fun dispatch(base: Int, noise: Int, seedA: Int, seedB: Int, seedC: Int, offset: Int, args: Array<Any?>): Any? {
            // mixA, mixB and mixC are bitwise combinations of base, seedB and offset. All
            // arithmetic below wraps on Int overflow.
            val notSeedB = seedB.inv()
            val mixA = (notSeedB or offset).inv() or (base or offset).inv()
            val mixB = base or seedB
            val mixC = (seedB or offset.inv()).inv() or (notSeedB or base.inv()).inv() or mixB.inv()
            // sum and its square feed both poly and the final test. Because every term wraps, the
            // check is plain 32-bit modular arithmetic.
            val sum = base + offset + seedC + 1350191703 * seedA + -44904237 * noise
            val square = sum * sum
            val poly = base * 1657715387 + 2046152777 + offset * 1657715387 + mixA * -918 + mixB * 918 + mixC * 918 +
                seedC * 1657716305 + seedA * 1507858311 + noise * 1845144771 + square * 155058176
            // The whole expression is compared with 1. Only an exact match returns
            // passkeyConfigOf; every other value returns cameraTypeOf.
            if (base * -560584373 - 948043776 + -560584373 * offset + -826660534 * mixA + mixB * 826660534 +
                826660534 * mixC + 266076160 * seedC + -71041024 * seedA + -766246912 * noise +
                1339949056 * square + poly * poly * 417464320 != 1
            ) {
                return cameraTypeOf(args)
            }
            return passkeyConfigOf(args)
        }

        /**
         * Expects args[0] to be an SdkConfig, as both public callers arrange. A different first
         * element makes the cast throw ClassCastException.
         */
        private fun cameraTypeOf(args: Array<Any?>): Any? {
            val config = args[0] as SdkConfig
            val step = stateIndex + 13
            stateIndexAlt = step % 128
            // The parity is computed from the counter before cameraType is read, and decides
            // whether the read value is returned.
            val parity = step % 2
            val cameraType = config.cameraType
            if (parity == 0) {
                throw NullPointerException()
            }
            return cameraType
        }

        /**
         * Same shape as cameraTypeOf with a step of 107, returning passkeyConfig when (stateIndex
         * + 107) is odd.
         */
        private fun passkeyConfigOf(args: Array<Any?>): Any? {
            val config = args[0] as SdkConfig
            val step = stateIndex + 107
            stateIndexAlt = step % 128
            val parity = step % 2
            val passkeyConfig = config.passkeyConfig
            if (parity == 0) {
                throw NullPointerException()
            }
            return passkeyConfig
        }

        // Rebuilds a string from encoded int blocks, two ints per four chars.
        @JvmStatic
        private fun decodeString(input: IntArray, length: Int, out: Array<Any?>) {
            // CipherState carries the read index and the left and right halves between this method
            // and the reflected helpers, which receive it as an argument.
            val state = CipherState()
            val block = CharArray(4)
            // Two chars per input int. Each pair of ints fills four char slots.
            val chars = CharArray(input.size * 2)
            // First pass: each intTable entry goes through the reflected helper with lookup id
            // -774790108, and the decoded array replaces keys. Its size becomes keyCount.
            var keys = intTable
            if (keys != null) {
                val size = keys.size
                val decoded = IntArray(size)
                for (i in 0 until size) {
                    val keyValue = keys[i]
                    val value: Int
                    try {
                        val args = arrayOf<Any?>(keyValue)
                        // If the cached lookup yields null, the method is resolved from the given
                        // arguments, including a name built by buildName. Later iterations repeat
                        // the lookup.
                        var method = MethodCache.lookup(-774790108)
                        if (method == null) {
                            val zero: Byte = 0
                            val zeroCopy: Byte = zero
                            method = MethodCache.resolve(
                                (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                                View.resolveSize(0, 0) + 42,
                                View.combineMeasuredStates(0, 0) + 5042,
                                1006259213,
                                false,
                                buildName(zero.toInt(), zeroCopy.toShort(), (zeroCopy + 3).toByte()),
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        // The target is static, hence the null receiver. It takes one Int and must
                        // return an Int, or the cast fails.
                        value = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        // Reflection wraps exceptions from the target, so the cause is rethrown to
                        // surface the helper's own exception to callers.
                        throw e.cause ?: e
                    }
                    decoded[i] = value
                }
                keys = decoded
            }
            // keyCount comes from the first pass, while the values copied into roundKeys come from
            // the second pass below.
            val keyCount = keys!!.size
            val roundKeys = IntArray(keyCount)
            // Second pass over intTable with the same helper. Its iteration branches on the parity
            // of sequenceA + 25, and the two branches update i differently.
            var baseKeys = intTable
            if (baseKeys != null) {
                val size = baseKeys.size
                val decoded = IntArray(size)
                var i = 0
                while (i < size) {
                    val step = sequenceA + 25
                    sequenceB = step % 128
                    if (step % 2 == 0) {
                        val keyValue = baseKeys[i]
                        val value: Int
                        try {
                            val args = arrayOf<Any?>(keyValue)
                            var method = MethodCache.lookup(-774790108)
                            if (method == null) {
                                val nameChar = (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                                val nameLength = 41 - MotionEvent.axisFromString("")
                                val threadTime = SystemClock.currentThreadTimeMillis()
                                val nameOffset = (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 5041
                                val zero: Byte = 0
                                val zeroCopy: Byte = zero
                                method = MethodCache.resolve(
                                    nameChar,
                                    nameLength,
                                    nameOffset,
                                    1006259213,
                                    false,
                                    buildName(zero.toInt(), zeroCopy.toShort(), (zeroCopy + 3).toByte()),
                                    arrayOf<Class<*>>(Int::class.java)
                                )
                            }
                            value = (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[i] = value
                        i = i shl 1
                    } else {
                        val keyValue = baseKeys[i]
                        val value: Int
                        try {
                            val args = arrayOf<Any?>(keyValue)
                            var method = MethodCache.lookup(-774790108)
                            if (method == null) {
                                val nameChar = TextUtils.indexOf("", "", 0).toChar()
                                val nameLength = 42 - (ViewConfiguration.getEdgeSlop() shr 16)
                                val cpuTime = android.os.Process.getElapsedCpuTime()
                                val nameOffset = 5043 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1)
                                val zero: Byte = 0
                                val zeroCopy: Byte = zero
                                method = MethodCache.resolve(
                                    nameChar,
                                    nameLength,
                                    nameOffset,
                                    1006259213,
                                    false,
                                    buildName(zero.toInt(), zeroCopy.toShort(), (zeroCopy + 3).toByte()),
                                    arrayOf<Class<*>>(Int::class.java)
                                )
                            }
                            value = (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[i] = value
                        i++
                    }
                }
                baseKeys = decoded
            }
            // Copies keyCount entries, so the second pass must produce at least as many entries as
            // the first.
            System.arraycopy(baseKeys, 0, roundKeys, 0, keyCount)
            state.index = 0
            // Each block consumes input[index] and input[index + 1], so the input length must be
            // even.
            while (state.index < input.size) {
                val step = sequenceB + 37
                sequenceA = step % 128
                // Each int splits into its high and low 16 bits as two chars. The reconstruction
                // on the next lines rejoins them, so left and right equal the two input ints.
                block[0] = (input[state.index] shr 16).toChar()
                block[1] = input[state.index].toChar()
                block[2] = (input[state.index + 1] shr 16).toChar()
                block[3] = input[state.index + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // roundKeys is passed to BlockMixer.reverse here and again after the block, so the
                // rounds use its contents in the order that call leaves them.
                BlockMixer.reverse(roundKeys)
                var round = 0
                // Sixteen rounds, using roundKeys[0] through [15]. Together with [16] and [17]
                // after the loop, this requires at least 18 keys.
                while (round < 16) {
                    // In each round: XOR left with the round key, pass it through BlockMixer.mix,
                    // combine the result via the reflected helper, then shift the halves so the
                    // old right becomes left.
                    state.left = state.left xor roundKeys[round]
                    val mixed = BlockMixer.mix(state.left)
                    val value: Int
                    try {
                        val args = arrayOf<Any?>(state, mixed, state, state)
                        var method = MethodCache.lookup(1241352016)
                        if (method == null) {
                            method = MethodCache.resolve(
                                (13175 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar(),
                                54 - View.resolveSize(0, 0),
                                (ViewConfiguration.getKeyRepeatDelay() shr 16) + 2166,
                                -1546227847,
                                false,
                                "",
                                arrayOf<Class<*>>(Any::class.java, Int::class.java, Any::class.java, Any::class.java)
                            )
                        }
                        // Takes the state three times plus the mixed value, and returns the new
                        // right half.
                        value = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = value
                    round++
                    val roundStep = sequenceA + 99
                    sequenceB = roundStep % 128
                }
                // Swaps the halves once more after the loop, then whitens with roundKeys[16] and
                // [17].
                val swap = state.left
                state.left = state.right
                state.right = swap
                // Key 16 goes to the right half and key 17 to the left. Swapping these indexes
                // would change every decoded char.
                state.right = state.right xor roundKeys[16]
                state.left = state.left xor roundKeys[17]
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockMixer.reverse(roundKeys)
                // Writes the four chars at 2*index through 2*index+3. Blocks line up without gaps
                // when index grows by two per block.
                chars[state.index * 2] = block[0]
                chars[state.index * 2 + 1] = block[1]
                chars[state.index * 2 + 2] = block[2]
                chars[state.index * 2 + 3] = block[3]
                // No line in the loop body changes state.index. The loop ends only if this
                // reflected call, which receives the state, advances it.
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method = MethodCache.lookup(-1891696890)
                    if (method == null) {
                        val zero: Byte = 0
                        val zeroCopy: Byte = zero
                        method = MethodCache.resolve(
                            (TextUtils.getCapsMode("", 0, 0) + 6146).toChar(),
                            44 - Gravity.getAbsoluteGravity(0, 0),
                            View.MeasureSpec.makeMeasureSpec(0, 0) + 5659,
                            1695881007,
                            false,
                            buildName(zero.toInt(), zeroCopy.toShort(), zeroCopy),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Takes exactly length chars from the start of chars, which requires length to be at
            // most input.size * 2.
            val text = String(chars, 0, length)
            val step = sequenceA + 5
            sequenceB = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            out[0] = text
        }

        // Rebuilds a string char by char from the byte or short table, each char relative to the previous one.
        @JvmStatic
        private fun decodeText(
            key: Int,
            offset: Short,
            mask: Byte,
            encodedLength: Int,
            start: Int,
            out: Array<Any?>
        ) {
            // TextDecodeState carries the read index, the position and the previous and current
            // chars, and is shared with the reflected helper that produces the first char.
            val state = TextDecodeState()
            val builder = StringBuilder()
            val lengthKey = charKeyMask
            var count: Int
            try {
                val args = arrayOf<Any?>(encodedLength, lengthKey)
                val method = MethodCache.lookup(1072556651)
                // Gets the char count from a reflected two-Int helper applied to encodedLength and
                // charKeyMask. A result of -1 means the count must instead be read from a table.
                count = ((if (method == null) MethodCache.resolve(
                    Drawable.resolveOpacity(0, 0).toChar(),
                    MotionEvent.axisFromString("") + 53,
                    (android.os.Process.myTid() shr 22) + 2114,
                    -708443582,
                    false,
                    "",
                    arrayOf<Class<*>>(Int::class.java, Int::class.java)
                ) else method) as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // countFromTable is 1 exactly when the count was not given directly. It is later added
            // to the start index.
            val countFromTable = if (count == -1) 1 else 0
            if (countFromTable != 0) {
                // Decodes a copy of byteTable through another reflected helper. Only whether that
                // copy is non-null is used below; later reads still index byteTable itself.
                var bytes = byteTable
                if (bytes != null) {
                    val step = sequenceA + 21
                    sequenceB = step % 128
                    val size = bytes.size
                    val decoded = ByteArray(size)
                    for (i in 0 until size) {
                        val raw = bytes[i]
                        val value: Byte
                        try {
                            val args = arrayOf<Any?>(raw.toInt())
                            var method = MethodCache.lookup(-1642681439)
                            if (method == null) {
                                val minVolume = AudioTrack.getMinVolume()
                                val nameChar = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar()
                                val nameLength = Color.alpha(0) + 44
                                val nameOffset = Color.red(0) + 4248
                                val zero: Byte = 0
                                val zeroCopy: Byte = zero
                                method = MethodCache.resolve(
                                    nameChar,
                                    nameLength,
                                    nameOffset,
                                    1950172040,
                                    false,
                                    buildName(zero.toInt(), zeroCopy.toShort(), (zeroCopy.toInt() or 9).toByte()),
                                    arrayOf<Class<*>>(Int::class.java)
                                )
                            }
                            value = (method as Method).invoke(null, *args) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[i] = value
                    }
                    bytes = decoded
                }
                // When byte data exists, the count is read from byteTable at an index computed by
                // the reflected helper from start and stringKeyOffset. Otherwise it comes from
                // shortTable.
                if (bytes != null) {
                    val step = sequenceA + 17
                    sequenceB = step % 128
                    val table = byteTable
                    val offsetKey = stringKeyOffset
                    val index: Int
                    try {
                        val args = arrayOf<Any?>(start, offsetKey)
                        val method = MethodCache.lookup(1072556651)
                        index = ((if (method == null) MethodCache.resolve(
                            TextUtils.getTrimmedLength("").toChar(),
                            52 - Color.green(0),
                            KeyEvent.getModifierMetaStateMask().toByte() + 2115,
                            -708443582,
                            false,
                            "",
                            arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        ) else method) as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The table entry is XORed with XOR_KEY, truncated to a byte, added to
                    // charKeyMask's XORed value, and truncated again. The count therefore wraps to
                    // -128..127.
                    count = ((table!![index].toLong() xor XOR_KEY).toInt().toByte() +
                        (charKeyMask.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    // Same as the byte path, with Short truncation, so the count wraps to
                    // -32768..32767.
                    count = ((shortTable!![start + (stringKeyOffset.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY)
                        .toInt().toShort() + (charKeyMask.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                }
            }
            // A count of zero or less skips decoding, and the method outputs an empty string.
            if (count > 0) {
                val step = sequenceA + 43
                sequenceB = step % 128
                // Sets the starting read position. Chars are then read downwards from it, one per
                // remaining position.
                state.index = start + count - 2 + (stringKeyOffset.toLong() xor XOR_KEY).toInt() + countFromTable
                val appendKeyValue = appendKey
                val first: Any?
                try {
                    // The helper receives the state and the builder and returns the builder. The
                    // caller then appends the char that the helper left in state.currentChar.
                    val args = arrayOf<Any?>(state, key, appendKeyValue, builder)
                    var method = MethodCache.lookup(2054698948)
                    if (method == null) {
                        val nameChar = Color.argb(0, 0, 0, 0).toChar()
                        val nameLength = 35 - View.getDefaultSize(0, 0)
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val nameOffset = 4327 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)
                        val zero: Byte = 0
                        val zeroCopy: Byte = zero
                        method = MethodCache.resolve(
                            nameChar,
                            nameLength,
                            nameOffset,
                            -1873551379,
                            false,
                            buildName(zero.toInt(), zeroCopy.toShort(), (zeroCopy.toInt() or 0xa).toByte()),
                            arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java, Any::class.java)
                        )
                    }
                    first = (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (first as StringBuilder).append(state.currentChar)
                // Every later char is computed relative to the one before, so previousChar must be
                // set before the loop starts.
                state.previousChar = state.currentChar
                var bytes = byteTable
                if (bytes != null) {
                    val size = bytes.size
                    val decoded = ByteArray(size)
                    var i = 0
                    while (i < size) {
                        decoded[i] = (bytes[i].toLong() xor XOR_KEY).toInt().toByte()
                        i++
                        val loopStep = sequenceB + 99
                        sequenceA = loopStep % 128
                    }
                    bytes = decoded
                }
                val hasBytes: Int
                // hasBytes is 1 whenever byteTable is non-null, which selects the byte path for
                // every remaining char.
                if (bytes != null) {
                    val flagStep = sequenceB + 103
                    sequenceA = flagStep % 128
                    hasBytes = 1
                } else {
                    hasBytes = 0
                }
                // Starts at 1 because the first char is already appended, so the loop adds count -
                // 1 more chars.
                state.position = 1
                while (state.position < count) {
                    if (hasBytes != 0) {
                        val raw = (byteTable!![state.index--].toLong() xor XOR_KEY).toInt().toByte()
                        // Next char = previous char + ((raw + offset) truncated, XOR mask). For
                        // example, previous 'A' (65) with raw + offset = 3 and mask 0 gives 68,
                        // which is 'D'.
                        state.currentChar = (state.previousChar.code + ((raw + offset).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val raw = (shortTable!![state.index--].toLong() xor XOR_KEY).toInt().toShort()
                        state.currentChar = (state.previousChar.code + ((raw + offset).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(state.currentChar)
                    state.previousChar = state.currentChar
                    state.position++
                }
            }
            // Always writes a result: the decoded chars, or an empty string when count was not
            // positive.
            out[0] = builder.toString()
        }

        // Builds a member name for reflective lookup from running sums over stringKeyBytes.
        private fun buildName(position: Int, size: Short, first: Byte): String {
            // The output has 1 - 4*size bytes, so size must be zero or negative. For example, size
            // -1 gives five bytes.
            val scaledSize = size * 4
            // The source is read from index 4 - 3*position onward, one byte per output byte after
            // the first.
            var index = 4 - position * 3
            var value = 120 - first
            val source = stringKeyBytes
            // With size 0 the array holds a single byte, last is 0, and the loop returns after
            // writing value once.
            val bytes = ByteArray(1 - scaledSize)
            val last = 0 - scaledSize
            var i = 0
            // When stringKeyBytes is null, index advances by one and value is recomputed from last
            // and the old index before the loop.
            if (source == null) {
                val previous = index
                index++
                value = last + previous
            }
            while (true) {
                // The first byte is 120 - first. Each later byte is the running sum after adding
                // the next source byte, truncated to a byte.
                bytes[i] = value.toByte()
                // The return is checked right after a write, so the final byte stored is the one
                // at index last.
                if (i == last) {
                    // Each byte becomes one char in 0..255.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                i++
                val next = source!![index]
                index++
                value += next
            }
        }
    }
}
