/*
 * Flattens each engine snapshot held by an EngineRegistry into one map per engine, and map returns
 * them as a list. buildPayloads walks the registry's engines and reads typed properties by
 * EngineKey. It converts each property through a section helper: toMap on the data types, or
 * dispatch for the device and frame sections. Each result is stored under a key string that
 * decodeKeyed or decodeTable produces at run time from companion tables, which initNameBytes and
 * initTables must fill before any decode runs. Companion counters shared by every method advance
 * on each call, and their parity picks between branches, so outcomes depend on which calls ran
 * before.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import java.util.ArrayList
import java.util.Random
import java.util.UUID

/**
 * Turns every engine snapshot of the registry into one flat payload map.
 */
@Suppress(
    "USELESS_ELVIS", "UNUSED_PARAMETER", "PLATFORM_CLASS_MAPPED_TO_KOTLIN", "UNUSED_VARIABLE",
    "UNCHECKED_CAST", "DIVISION_BY_ZERO", "NAME_SHADOWING", "DEPRECATION", "UNREACHABLE_CODE",
    "SENSELESS_COMPARISON", "UNUSED_VALUE", "ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE", "unused"
)
/**
 * Holds the registry whose engines are mapped and a per-instance debug flag; all decoding tables,
 * key strings and counters live in the companion, so every instance shares them.
 */
class EnginePayloadMapper(
    private val service: EngineRegistry
) : EngineMapper {
    /**
     * Set through setDebugMode and read only by appMap, which passes it to AppData.toMap; it
     * affects the app section only.
     */
    private var debugMode: Boolean = false

    /**
     * EngineMapper entry point: the input is taken as the environment string (null is allowed, any
     * non-String input fails the cast with ClassCastException), and the list from buildPayloads is
     * returned unchanged.
     */
    override fun map(input: Any?): Any {
        val i = 2 % 2
        // Counter step used throughout the class: one counter plus a constant is stored modulo 128
        // into the other counter, and the sum's parity is taken; for example with stepCounter
        // still at its initial 1, i1 is 66 and stateCounter becomes 66.
        val i1 = stepCounter + 65
        stateCounter = i1 % 128
        val i2 = i1 % 2
        val list = buildPayloads(input as String?)
        val i3 = stepCounter + 117
        stateCounter = i3 % 128
        if (i3 % 2 != 0) {
            throw NullPointerException()
        }
        return list
    }

    /**
     * Produces one map per engine in the registry's iteration order; an empty registry yields an
     * empty list.
     */
    private fun buildPayloads(environment: String?): List<Map<String, Any?>> {
        val i = 2 % 2
        val i1 = stepCounter + 89
        stateCounter = i1 % 128
        if (i1 % 2 != 0) {
            throw NullPointerException()
        }
        // A null, empty or whitespace-only environment is replaced by a fresh UUID string,
        // generated once per call, so every map in one result carries the same environment value.
        val env = if (!environment.isNullOrBlank()) environment else {
            val i2 = stateCounter + 81
            stepCounter = i2 % 128
            if (i2 % 2 == 0) {
                newEnvironmentId()
                throw NullPointerException()
            }
            newEnvironmentId()
        }

        // Read once per call and placed in every engine's map under the same key.
        val sdkVersion = SdkInfo.versionCode()
        val list: MutableList<Map<String, Any?>> = ArrayList()
        // Each element is cast to EngineSnapshot as it is taken, so an element of any other type
        // fails with ClassCastException partway through the list.
        val iterator = (service.engines() as Iterable<*>).iterator()
        val i2 = stepCounter + 59
        stateCounter = i2 % 128
        val i3 = i2 % 2
        while (iterator.hasNext()) {
            // os and os1 are the two-slot argument arrays dispatch expects: slot 0 holds the
            // engine and slot 1 the section data, the frames list for os and the DeviceData for
            // os1.
            val os = arrayOfNulls<Any>(2)
            val os1 = arrayOfNulls<Any>(2)
            val engine = iterator.next() as EngineSnapshot
            os1[0] = engine
            // Eighteen fixed entries; the cast before mutableMapOf treats the array as non-null
            // pairs, so every slot from 0 to 17 must be filled before it.
            val pairs = arrayOfNulls<Pair<String, Any?>>(18)
            // Every key comes from decodeKeyed(start, seed, length) or decodeTable(offset, ...),
            // with arguments computed from framework calls on fixed inputs; the decoded string is
            // interned so equal keys share one instance.
            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
            val i4 = packedPositionForChild.compareTo(0L) + 1
            val c = ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 27806).toChar()
            val complexToFloat = TypedValue.complexToFloat(0)
            val i5 = 3 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
            val os2 = arrayOfNulls<Any>(1)
            decodeKeyed(i4, c, i5, os2)
            // Entry 0 holds the identity section built by identityMap: the raw ID and the joined
            // name and variant labels.
            pairs[0] = (os2[0] as String).intern() to engine.identityMap()
            val i6 = 3 - View.getDefaultSize(0, 0)
            val c1 = (Color.argb(0, 0, 0, 0) + 34443).toChar()
            val i7 = 6 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
            val os3 = arrayOfNulls<Any>(1)
            decodeKeyed(i6, c1, i7, os3)
            val s1 = (os3[0] as String).intern()
            // The device property is null when the snapshot has no device entry; a value of
            // another type fails the cast here.
            os1[1] = engine.property(EngineKey.DEVICE.keyName()) as DeviceData?
            os[0] = engine
            val i8 = Thread.currentThread().id.toInt()
            val i9 = Runtime.getRuntime().maxMemory().toInt()
            val i10 = Process.getElapsedCpuTime().toInt()
            // Entry 1 is the device section from dispatch with the device constant pair, whose sum
            // is 1; the result is cast to Map, so dispatch must return a map or null for this
            // pair.
            pairs[1] = s1 to (dispatch(i8, -1585338063, i9, os1, SystemClock.elapsedRealtime().toInt(), 1585338064, i10) as Map<*, *>?)
            val i11 = 9 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
            val scrollFriction = ViewConfiguration.getScrollFriction()
            val c2 = (1 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar()
            val i12 = KeyEvent.getDeadChar(0, 0) + 6
            val os4 = arrayOfNulls<Any>(1)
            decodeKeyed(i11, c2, i12, os4)
            // Entries 2 to 5 each read the typed property for one EngineKey and pass it to the
            // matching helper, which returns null when that property is absent.
            pairs[2] = (os4[0] as String).intern() to engine.cameraMap(engine.property(EngineKey.CAMERA.keyName()) as CameraData?)
            val i13 = Color.red(0) + 15
            val c3 = (MotionEvent.axisFromString("") + 2945).toChar()
            val i14 = 7 - TextUtils.getTrimmedLength("")
            val os5 = arrayOfNulls<Any>(1)
            decodeKeyed(i13, c3, i14, os5)
            // The app section is the only one whose conversion depends on this instance's
            // debugMode.
            pairs[3] = (os5[0] as String).intern() to engine.appMap(engine.property(EngineKey.APP.keyName()) as AppData?)
            val i15 = 127 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
            val os6 = arrayOfNulls<Any>(1)
            decodeTable(i15, null, null, "", os6)
            pairs[4] = (os6[0] as String).intern() to engine.sessionMap(engine.property(EngineKey.SESSION.keyName()) as SessionData?)
            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
            val i16 = 23 - currentThreadTimeMillis.compareTo(-1L)
            val complexToFloat1 = TypedValue.complexToFloat(0)
            val c4 = (if (complexToFloat1 > 0.0f) 1 else if (complexToFloat1 == 0.0f) 0 else -1).toChar()
            val i17 = -16777210 - Color.rgb(0, 0, 0)
            val os7 = arrayOfNulls<Any>(1)
            decodeKeyed(i16, c4, i17, os7)
            pairs[5] = (os7[0] as String).intern() to engine.configMap(engine.property(EngineKey.CONFIG.keyName()) as ConfigData?)
            // Entries 6 and 7 use EngineKey names directly as keys: the raw STATUS property and
            // the environment resolved before the loop.
            pairs[6] = EngineKey.STATUS.keyName() to engine.property(EngineKey.STATUS.keyName())
            pairs[7] = EngineKey.ENVIRONMENT.keyName() to env
            val i18 = TextUtils.indexOf("", '0', 0, 0) + 29
            val c5 = (ViewConfiguration.getTapTimeout() shr 16).toChar()
            val length = PointF.length(0.0f, 0.0f)
            val i19 = 9 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)
            val os8 = arrayOfNulls<Any>(1)
            decodeKeyed(i18, c5, i19, os8)
            // Entry 8 carries the SDK version read once before the loop.
            pairs[8] = (os8[0] as String).intern() to sdkVersion
            val i20 = 127 - (ViewConfiguration.getLongPressTimeout() shr 16)
            val os9 = arrayOfNulls<Any>(1)
            decodeTable(i20, null, null, "", os9)
            // Entry 9 always holds null, so its key is present in every map with no value.
            pairs[9] = (os9[0] as String).intern() to null
            val i21 = View.MeasureSpec.makeMeasureSpec(0, 0) + 37
            val c6 = (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
            val i22 = KeyEvent.getDeadChar(0, 0) + 8
            val os10 = arrayOfNulls<Any>(1)
            decodeKeyed(i21, c6, i22, os10)
            // RESULT is stored as read from the snapshot, without conversion.
            pairs[10] = (os10[0] as String).intern() to engine.property(EngineKey.RESULT.keyName())
            val complexToFloat2 = TypedValue.complexToFloat(0)
            val i23 = 127 - (if (complexToFloat2 > 0.0f) 1 else if (complexToFloat2 == 0.0f) 0 else -1)
            val os11 = arrayOfNulls<Any>(1)
            decodeTable(i23, null, null, "", os11)
            // An absent STEPS property yields an empty list rather than null, because stepMaps
            // always returns a list.
            pairs[11] = (os11[0] as String).intern() to engine.stepMaps(engine.property(EngineKey.STEPS.keyName()) as List<StepData>?)
            val i24 = 45 - KeyEvent.keyCodeFromString("")
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val c7 = (elapsedRealtime.compareTo(0L) - 1).toChar()
            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
            val i25 = globalActionKeyTimeout.compareTo(0L) + 7
            val os12 = arrayOfNulls<Any>(1)
            decodeKeyed(i24, c7, i25, os12)
            pairs[12] = (os12[0] as String).intern() to engine.settingsMap(engine.property(EngineKey.SETTINGS.keyName()) as SettingsData?)
            val i26 = 127 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
            val os13 = arrayOfNulls<Any>(1)
            decodeTable(i26, null, null, "", os13)
            val s2 = (os13[0] as String).intern()
            // The frames list goes into slot 1 of os; its elements are cast to FrameData only
            // later, when the frame section is built.
            os[1] = engine.property(EngineKey.FRAMES.keyName()) as List<*>?
            val i27 = Runtime.getRuntime().freeMemory().toInt()
            // dispatchSeed is multiplied in place on every frames dispatch and wraps in 32-bit
            // arithmetic, so its value depends on how many such dispatches have run in the
            // process.
            dispatchSeed *= 327395231
            val i28 = dispatchSeed
            val priority = Thread.currentThread().priority
            // Entry 13 is the frames section from dispatch with the frame constant pair, whose sum
            // is 0; the result is cast to List.
            pairs[13] = s2 to (dispatch(i27, -1107199773, i28, os, Random().nextInt(688271016), 1107199773, priority) as List<*>?)
            val i29 = 127 - (ViewConfiguration.getEdgeSlop() shr 16)
            val os14 = arrayOfNulls<Any>(1)
            decodeTable(i29, null, null, "", os14)
            // messageOf hands the MESSAGE value back unchanged, and entries 15 and 16 store ERROR
            // and METADATA raw.
            pairs[14] = (os14[0] as String).intern() to engine.messageOf(engine.property(EngineKey.MESSAGE.keyName()) as String?)
            val i30 = TextUtils.lastIndexOf("", '0') + 128
            val os15 = arrayOfNulls<Any>(1)
            decodeTable(i30, null, null, "", os15)
            pairs[15] = (os15[0] as String).intern() to engine.property(EngineKey.ERROR.keyName())
            val i31 = (ViewConfiguration.getTapTimeout() shr 16) + 127
            val os16 = arrayOfNulls<Any>(1)
            decodeTable(i31, null, null, "", os16)
            pairs[16] = (os16[0] as String).intern() to engine.property(EngineKey.METADATA.keyName())
            val i32 = (ViewConfiguration.getScrollBarSize() shr 8) + 53
            val c8 = ((ViewConfiguration.getPressedStateDuration() shr 16) + 63957).toChar()
            val i33 = KeyEvent.getModifierMetaStateMask().toByte() + 23
            val os17 = arrayOfNulls<Any>(1)
            decodeKeyed(i32, c8, i33, os17)
            // Like steps, an absent ATTEMPTS property yields an empty list.
            pairs[17] = (os17[0] as String).intern() to engine.attemptMaps(engine.property(EngineKey.ATTEMPTS.keyName()) as List<AttemptData>?)
            // mutableMapOf keeps insertion order; if two decoded keys were equal, the later pair
            // would replace the earlier one.
            val map = mutableMapOf(*(pairs as Array<Pair<String, Any?>>))
            // Extras are written after the fixed entries, so an extra whose fieldName equals a
            // fixed key overwrites that entry; every element must be an ExtraField or the cast
            // fails.
            val list1 = engine.property(EngineKey.EXTRAS.keyName()) as List<*>?
            if (list1 != null) {
                for (o in list1) {
                    val from = o as ExtraField
                    map.put(from.fieldName(), from.fieldValue())
                }
            }
            // The map added here stays mutable; callers receive the same instances that were
            // built.
            list.add(map)
        }
        return list
    }

    /**
     * Only stores the flag; it takes effect on the next buildPayloads through appMap, and maps
     * already built are unchanged.
     */
    override fun setDebugMode(debugMode: Boolean) {
        val i = 2 % 2
        val i1 = stepCounter + 77
        stateCounter = i1 % 128
        val i2 = stateCounter
        val i3 = i1 % 2
        this.debugMode = debugMode
        val i4 = i2 + 77
        stepCounter = i4 % 128
        val i5 = i4 % 2
    }

    /**
     * Converts AppData with this instance's debugMode; a null input gives null.
     */
    private fun EngineSnapshot.appMap(p0: AppData?): Map<String, Any?>? {
        val i = 2 % 2
        val map: Map<String, Any?>?
        if (p0 != null) {
            val i1 = stepCounter + 99
            stateCounter = i1 % 128
            if (i1 % 2 != 0) {
                map = p0.toMap(debugMode)
                val i2 = 61 / 0
            } else {
                map = p0.toMap(debugMode)
            }
        } else {
            val i1 = stepCounter + 107
            stateCounter = i1 % 128
            val i2 = i1 % 2
            map = null
        }
        val i1 = stateCounter + 55
        stepCounter = i1 % 128
        val i2 = i1 % 2
        return map
    }

    /**
     * Shared by every instance: decode tables, input flags and counters, plus key strings decoded
     * once when the companion is initialized.
     */
    companion object {
        // Bytes read by decodeName.
        private var nameBytes: ByteArray? = null
        /**
         * Set together with nameBytes by initNameBytes.
         */
        private var nameShift: Int = 0
        /**
         * Selects the byte input path of decodeTable; it is checked before useCharInput, so when
         * both are true the byte path wins.
         */
        private var useByteInput: Boolean = false
        /**
         * Table that decodeTable indexes; when non-null, a remapped copy of it is built first and
         * used instead.
         */
        private var alphabet: CharArray? = null
        /**
         * Table that decodeKeyed reads at positions start plus index.
         */
        private var keyedChars: CharArray? = null
        /**
         * Passed with each character to the second reflected call in decodeKeyed.
         */
        private var cipherKey: Long = 0L
        private var useCharInput: Boolean = false
        /**
         * Turned by a reflected call into the Int that decodeTable subtracts from every output
         * character.
         */
        private var alphabetShift: Int = 0
        // Counters that steer the branch checks scattered through this class.
        private var decodeCounter: Int = 0
        private var decodeStep: Int = 0
        @JvmField
        var dispatchSeed: Int = 0
        private var initCounter: Int = 0
        private var initState: Int = 0
        private var stateCounter: Int = 0
        private var stepCounter: Int = 0

        /**
         * Key strings assigned in the init block; lateinit, so reading one before initialization
         * completes throws UninitializedPropertyAccessException.
         */
        @Deprecated("")
        lateinit var keySession: String
        @Deprecated("")
        lateinit var keyAttempts: String
        @Deprecated("")
        lateinit var keyReference: String
        @Deprecated("")
        lateinit var keySteps: String
        @Deprecated("")
        lateinit var keyFrames: String
        @Deprecated("")
        lateinit var keySettings: String
        @Deprecated("")
        lateinit var keyMessage: String
        @Deprecated("")
        lateinit var keyResult: String
        @Deprecated("")
        lateinit var keyConfig: String
        @Deprecated("")
        lateinit var keyError: String
        @Deprecated("")
        lateinit var keySdkVersion: String
        @Deprecated("")
        lateinit var keyMetadata: String
        @Deprecated("")
        lateinit var keyApp: String
        @Deprecated("")
        lateinit var keyCamera: String
        @Deprecated("")
        lateinit var keyDevice: String
        @Deprecated("")
        lateinit var keyIdentity: String

        /**
         * Order matters: initNameBytes must run before decodeTable reads nameBytes, and initTables
         * before any decode reads keyedChars, alphabet, cipherKey or the input flags; the key
         * fields are filled only after both.
         */
        init {
            initNameBytes()
            // Counters start at fixed values, so the first counter step after loading is
            // predictable; for example stepCounter starts at 1.
            decodeCounter = 0
            decodeStep = 1
            dispatchSeed = 1611491219
            initCounter = 0
            initState = 1
            stateCounter = 0
            stepCounter = 1
            initTables()
            // Each key is decoded either by decodeTable, where only the offset varies, or by
            // decodeKeyed with a start, seed character and length.
            val i = 127 - ExpandableListView.getPackedPositionType(0L)
            val os = arrayOfNulls<Any>(1)
            decodeTable(i, null, null, "", os)
            keySession = (os[0] as String).intern()
            val i1 = TextUtils.indexOf("", '0', 0, 0) + 54
            val c = (-16713259 - Color.rgb(0, 0, 0)).toChar()
            val i2 = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 22
            val os1 = arrayOfNulls<Any>(1)
            decodeKeyed(i1, c, i2, os1)
            keyAttempts = (os1[0] as String).intern()
            val elapsedCpuTime = Process.getElapsedCpuTime()
            val i3 = elapsedCpuTime.compareTo(0L) + 126
            val os2 = arrayOfNulls<Any>(1)
            decodeTable(i3, null, null, "", os2)
            keyReference = (os2[0] as String).intern()
            val i4 = 127 - Color.alpha(0)
            val os3 = arrayOfNulls<Any>(1)
            decodeTable(i4, null, null, "", os3)
            keySteps = (os3[0] as String).intern()
            val i5 = 127 - TextUtils.getCapsMode("", 0, 0)
            val os4 = arrayOfNulls<Any>(1)
            decodeTable(i5, null, null, "", os4)
            keyFrames = (os4[0] as String).intern()
            val i6 = Color.rgb(0, 0, 0) + 16777261
            val c1 = (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
            val i7 = 8 - ExpandableListView.getPackedPositionType(0L)
            val os5 = arrayOfNulls<Any>(1)
            decodeKeyed(i6, c1, i7, os5)
            keySettings = (os5[0] as String).intern()
            val i8 = 126 - ImageFormat.getBitsPerPixel(0)
            val os6 = arrayOfNulls<Any>(1)
            decodeTable(i8, null, null, "", os6)
            keyMessage = (os6[0] as String).intern()
            val i9 = KeyEvent.getDeadChar(0, 0) + 37
            val c2 = (AndroidCharacter.getMirror('0').code - 48).toChar()
            val i10 = 8 - TextUtils.getTrimmedLength("")
            val os7 = arrayOfNulls<Any>(1)
            decodeKeyed(i9, c2, i10, os7)
            keyResult = (os7[0] as String).intern()
            val i11 = 22 - ExpandableListView.getPackedPositionType(0L)
            val c3 = (-1 - TextUtils.indexOf("", '0', 0)).toChar()
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val i12 = elapsedRealtime.compareTo(0L) + 5
            val os8 = arrayOfNulls<Any>(1)
            decodeKeyed(i11, c3, i12, os8)
            keyConfig = (os8[0] as String).intern()
            val i13 = 127 - TextUtils.getTrimmedLength("")
            val os9 = arrayOfNulls<Any>(1)
            decodeTable(i13, null, null, "", os9)
            keyError = (os9[0] as String).intern()
            val i14 = TextUtils.indexOf("", "", 0) + 28
            val scrollFriction = ViewConfiguration.getScrollFriction()
            val c4 = (1 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar()
            val i15 = TextUtils.indexOf("", "", 0) + 9
            val os10 = arrayOfNulls<Any>(1)
            decodeKeyed(i14, c4, i15, os10)
            keySdkVersion = (os10[0] as String).intern()
            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
            val i16 = zoomControlsTimeout.compareTo(0L) + 126
            val os11 = arrayOfNulls<Any>(1)
            decodeTable(i16, null, null, "", os11)
            keyMetadata = (os11[0] as String).intern()
            val i17 = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 15
            val zoomControlsTimeout1 = ViewConfiguration.getZoomControlsTimeout()
            val c5 = (2945 - zoomControlsTimeout1.compareTo(0L)).toChar()
            val i18 = ExpandableListView.getPackedPositionType(0L) + 7
            val os12 = arrayOfNulls<Any>(1)
            decodeKeyed(i17, c5, i18, os12)
            keyApp = (os12[0] as String).intern()
            val i19 = (ViewConfiguration.getEdgeSlop() shr 16) + 9
            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
            val c6 = (1 - globalActionKeyTimeout.compareTo(0L)).toChar()
            val i20 = TextUtils.indexOf("", '0', 0, 0) + 7
            val os13 = arrayOfNulls<Any>(1)
            decodeKeyed(i19, c6, i20, os13)
            keyCamera = (os13[0] as String).intern()
            val i21 = TextUtils.indexOf("", '0') + 4
            val c7 = ((ViewConfiguration.getScrollBarSize() shr 8) + 34443).toChar()
            val i22 = 6 - View.combineMeasuredStates(0, 0)
            val os14 = arrayOfNulls<Any>(1)
            decodeKeyed(i21, c7, i22, os14)
            keyDevice = (os14[0] as String).intern()
            val i23 = -1 - TextUtils.indexOf("", '0')
            val c8 = (27806 - View.combineMeasuredStates(0, 0)).toChar()
            val i24 = View.getDefaultSize(0, 0) + 3
            val os15 = arrayOfNulls<Any>(1)
            decodeKeyed(i23, c8, i24, os15)
            keyIdentity = (os15[0] as String).intern()
            // Final counter step: with initCounter at 0, i25 is 13 and initState becomes 13.
            val i25 = initCounter + 13
            initState = i25 % 128
            val i26 = i25 % 2
        }

        /**
         * Picks one of the two section builders by an arithmetic predicate over the arguments.
         */
        @JvmStatic
        fun dispatch(i: Int, i1: Int, i2: Int, os: Array<Any?>, i3: Int, i4: Int, i5: Int): Any? {
            // Derives bitwise combinations of i, i1 and i4 used in the predicate below; all
            // arithmetic wraps in 32 bits. Slot 0 of os is the engine and slot 1 the section data.
            val i6 = i.inv()
            val i7 = (i1.inv() or i4).inv() or (i6 or i4).inv()
            val i8 = i4.inv()
            val i9 = (i8 or i1).inv()
            val i10 = (i6 or i1).inv() or ((i8 or i6).inv() or i9)
            val i11 = (i or i8).inv() or i9
            // Callers pass paired constants in i1 and i4 (the device pair sums to 1, the frames
            // pair to 0) and varying runtime values in the other ints.
            val i12 = i1 + i4 + i2 + 1039959776 * i5 + -2046201414 * i3
            val i13 = i12 * i12
            val i14 = (i1 * 868240256 - 1765242424 + i4 * 868238279 + i7 * -659 + i10 * 659 + i11 * 659 + i2 * 868239597 +
                    i5 * 817356128 + i3 * 406493490 + i13 * 645267456)
            // Only a result of exactly 1 selects deviceSectionMap; any other value selects
            // frameSectionList.
            if ((357140864 * i1 - 8388608 + -1785926397 * i4 + -2146011519 * i7 + i10 * 2146011519 + 2146011519 * i11 +
                        -1788870656 * i2 + -201326592 * i5 + -406847488 * i3 + 529399808 * i13 + i14 * i14 * 681705472) != 1) {
                return frameSectionList(os)
            }
            return deviceSectionMap(os)
        }

        /**
         * Decodes a string from the keyed char table, each step resolved by reflection.
         */
        private fun decodeKeyed(i: Int, c: Char, i1: Int, os: Array<Any?>) {
            val i2 = 2 % 2
            // The result is delivered through os[0], not returned. counter is handed to a
            // reflected call at the end of each pass; neither loop changes counter.index itself,
            // so both advance only through that call.
            val counter = LoopCounter()
            // One Long per output character; i1 fixes the string length, and an i1 of 0 gives an
            // empty string.
            val ls = LongArray(i1)
            counter.index = 0
            while (counter.index < i1) {
                val i3 = decodeCounter + 85
                decodeStep = i3 % 128
                val i4 = i3 % 2
                val i5 = counter.index
                // Reads keyedChars[i + index], so i + i1 must not exceed the table length or the
                // read throws ArrayIndexOutOfBoundsException.
                val c1 = keyedChars!![i + i5]
                val longValue: Long = try {
                    val os1 = arrayOf<Any?>(c1.code)
                    // Methods are looked up in MethodResolver.cached by id and resolved only on a
                    // miss; this one is invoked statically with the character code and must return
                    // Long.
                    var o: Any? = MethodResolver.cached(-1810219144)
                    if (o == null) {
                        val c2 = TextUtils.getOffsetBefore("", 0).toChar()
                        val i6 = (ViewConfiguration.getEdgeSlop() shr 16) + 49
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        o = MethodResolver.resolve(
                            c2, i6, 6172 - elapsedRealtime.compareTo(0L), 2117195601,
                            false, "", arrayOf<Class<*>>(Integer.TYPE)
                        )
                    }
                    (o as Method).invoke(null, *os1) as Long
                } catch (e1: Throwable) {
                    // Reflection wraps failures of the called method in InvocationTargetException;
                    // rethrowing the cause surfaces the original exception, and a throwable with
                    // no cause is rethrown as is.
                    throw e1.cause ?: e1
                }
                val l = i5.toLong()
                val key = cipherKey
                // The second call combines the first result, the index, cipherKey and the seed
                // character c into the Long kept for this position.
                val longValue1: Long = try {
                    val os1 = arrayOfNulls<Any>(4)
                    os1[3] = c.code
                    os1[2] = key
                    os1[1] = l
                    os1[0] = longValue
                    var o: Any? = MethodResolver.cached(-695301508)
                    if (o == null) {
                        val c2 = (Color.argb(0, 0, 0, 0) + 12150).toChar()
                        val i6 = TextUtils.indexOf("", "", 0, 0) + 57
                        val i7 = (ViewConfiguration.getTapTimeout() shr 16) + 4191
                        val b: Byte = 0
                        // The method name comes from decodeName with a length selector of 0, which
                        // yields a one-character name.
                        o = MethodResolver.resolve(
                            c2, i6, i7, 1017471573, false,
                            decodeName(b.toShort(), (b.toInt() or 0x12).toByte().toInt(), -1),
                            arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE, Integer.TYPE)
                        )
                    }
                    (o as Method).invoke(null, *os1) as Long
                } catch (e1: Throwable) {
                    throw e1.cause ?: e1
                }
                ls[i5] = longValue1
                try {
                    val os1 = arrayOfNulls<Any>(2)
                    os1[1] = counter
                    os1[0] = counter
                    var o: Any? = MethodResolver.cached(-1205485504)
                    if (o == null) {
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val c2 = (-1 - packedPositionForChild.compareTo(0L)).toChar()
                        val length = PointF.length(0.0f, 0.0f)
                        val i6 = 42 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)
                        val i7 = 5042 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                        val b: Byte = 0
                        o = MethodResolver.resolve(
                            c2, i6, i7, 1376659561, false,
                            decodeName(b.toShort(), (b.toInt() or 0x13).toByte().toInt(), -1),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (o as Method).invoke(null, *os1)
                } catch (e1: Throwable) {
                    throw e1.cause ?: e1
                }
            }
            // The second pass narrows each stored Long to its low 16 bits as a char.
            val cs = CharArray(i1)
            counter.index = 0
            while (counter.index < i1) {
                cs[counter.index] = ls[counter.index].toInt().toChar()
                try {
                    val os1 = arrayOfNulls<Any>(2)
                    os1[1] = counter
                    os1[0] = counter
                    var o: Any? = MethodResolver.cached(-1205485504)
                    if (o == null) {
                        val c1 = (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                        val i3 = 42 - KeyEvent.normalizeMetaState(0)
                        val i4 = 5042 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                        val b: Byte = 0
                        o = MethodResolver.resolve(
                            c1, i3, i4, 1376659561, false,
                            decodeName(b.toShort(), (b.toInt() or 0x13).toByte().toInt(), -1),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (o as Method).invoke(null, *os1)
                } catch (e1: Throwable) {
                    throw e1.cause ?: e1
                }
            }
            val s = String(cs)
            val i3 = decodeStep + 31
            decodeCounter = i3 % 128
            if (i3 % 2 != 0) {
                throw NullPointerException()
            }
            // The decoded string is handed back through os[0].
            os[0] = s
        }

        /**
         * Decodes a string through the alphabet table from bytes, chars or ints, read back to front.
         */
        private fun decodeTable(i: Int, ints: IntArray?, s: String?, s1: String?, os: Array<Any?>) {
            // The three input forms are the bytes of s1, the chars of s and the ints array. The
            // flags useByteInput and useCharInput choose which form is read, not the nullness of
            // the arguments, so the chosen input must be non-null.
            var o: Any? = s1
            val i1 = 2 % 2
            if (s1 != null) {
                val i2 = decodeCounter + 59
                decodeStep = i2 % 128
                val i3 = i2 % 2
                o = (s1 as java.lang.String).getBytes("")
            }
            val bs = o as ByteArray?
            val o1: Any?
            if (s != null) {
                val i2 = decodeCounter + 3
                decodeStep = i2 % 128
                val i3 = i2 % 2
                o1 = s.toCharArray()
            } else {
                o1 = s
            }
            val cs = o1 as CharArray?
            val cursor = DecodeCursor()
            // When alphabet is set, a copy is built by passing each character through a reflected
            // Int-to-Char call; the counter parity decides whether copying starts at index 0 or 1,
            // and in the latter case slot 0 stays the zero char.
            var table = alphabet
            if (table != null) {
                val i2 = decodeCounter + 115
                decodeStep = i2 % 128
                val length: Int
                val cs1: CharArray
                var i3: Int
                if (i2 % 2 == 0) {
                    length = table.size
                    cs1 = CharArray(length)
                    i3 = 1
                } else {
                    length = table.size
                    cs1 = CharArray(length)
                    i3 = 0
                }
                while (i3 < length) {
                    val c = table[i3]
                    val charValue: Char = try {
                        val os1 = arrayOf<Any?>(c.code)
                        var o2: Any? = MethodResolver.cached(956828070)
                        if (o2 == null) {
                            val c1 = (KeyEvent.getMaxKeyCode() shr 16).toChar()
                            val i4 = Process.getGidForName("") + 58
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val i5 = elapsedRealtime.compareTo(0L) + 3571
                            val b: Byte = 0
                            val b1: Byte = b
                            o2 = MethodResolver.resolve(
                                c1, i4, i5, -752623217, false,
                                decodeName(b.toShort(), b1.toInt(), (b1 - 1).toByte().toInt()),
                                arrayOf<Class<*>>(Integer.TYPE)
                            )
                        }
                        (o2 as Method).invoke(null, *os1) as Char
                    } catch (e1: Throwable) {
                        throw e1.cause ?: e1
                    }
                    cs1[i3] = charValue
                    i3++
                }
                table = cs1
            }
            // The reflected call turns alphabetShift into intValue, which every path below
            // subtracts from the table character.
            val shift = alphabetShift
            val intValue: Int = try {
                val os1 = arrayOf<Any?>(shift)
                var o2: Any? = MethodResolver.cached(-775266764)
                if (o2 == null) {
                    val c = Gravity.getAbsoluteGravity(0, 0).toChar()
                    val i2 = 42 - (ViewConfiguration.getTapTimeout() shr 16)
                    val i3 = 5042 - (Process.myTid() shr 22)
                    // With a length selector of 0 the name has one character whatever nameBytes
                    // holds, so its size only sets that character; nameBytes must be non-null
                    // here.
                    val b = nameBytes!!.size.toByte()
                    o2 = MethodResolver.resolve(
                        c, i2, i3, 1004647965, false,
                        decodeName(0.toShort(), b.toInt(), (b - 5).toByte().toInt()),
                        arrayOf<Class<*>>(Integer.TYPE)
                    )
                }
                (o2 as Method).invoke(null, *os1) as Int
            } catch (e1: Throwable) {
                throw e1.cause ?: e1
            }
            // Byte path: output position k reads the input from the end, so for length 3 position
            // 0 reads bs[2]; that byte plus i indexes the table. With both flags true, as
            // initTables sets them, this is the path taken.
            if (useByteInput) {
                cursor.length = bs!!.size
                val cs1 = CharArray(cursor.length)
                cursor.index = 0
                while (cursor.index < cursor.length) {
                    val i2 = decodeStep + 83
                    decodeCounter = i2 % 128
                    val i3 = i2 % 2
                    cs1[cursor.index] = (table!![bs[cursor.length - 1 - cursor.index] + i].code - intValue).toChar()
                    try {
                        val os1 = arrayOfNulls<Any>(2)
                        os1[1] = cursor
                        os1[0] = cursor
                        var o2: Any? = MethodResolver.cached(179230874)
                        if (o2 == null) {
                            o2 = MethodResolver.resolve(
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                                60 - (ViewConfiguration.getLongPressTimeout() shr 16),
                                1918 - View.MeasureSpec.getMode(0), -528142157, false, "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (o2 as Method).invoke(null, *os1)
                    } catch (e1: Throwable) {
                        throw e1.cause ?: e1
                    }
                }
                os[0] = String(cs1)
                return
            }
            // The char path differs from the byte path only in its source and in subtracting i
            // from the character code before indexing.
            if (useCharInput) {
                cursor.length = cs!!.size
                val cs1 = CharArray(cursor.length)
                cursor.index = 0
                while (cursor.index < cursor.length) {
                    cs1[cursor.index] = (table!![cs[cursor.length - 1 - cursor.index].code - i].code - intValue).toChar()
                    try {
                        val os1 = arrayOfNulls<Any>(2)
                        os1[1] = cursor
                        os1[0] = cursor
                        var o2: Any? = MethodResolver.cached(179230874)
                        if (o2 == null) {
                            o2 = MethodResolver.resolve(
                                (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(),
                                MotionEvent.axisFromString("") + 61,
                                ExpandableListView.getPackedPositionChild(0L) + 1919, -528142157, false, "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (o2 as Method).invoke(null, *os1)
                    } catch (e1: Throwable) {
                        throw e1.cause ?: e1
                    }
                }
                os[0] = String(cs1)
                return
            }
            // The int path is reached only with both flags false, and ints must then be non-null.
            cursor.length = ints!!.size
            val cs1 = CharArray(cursor.length)
            cursor.index = 0
            while (cursor.index < cursor.length) {
                val i2 = decodeCounter + 57
                decodeStep = i2 % 128
                val nextIndex: Int
                if (i2 % 2 == 0) {
                    val currentIndex = cursor.index
                    val currentLength = cursor.length
                    cs1[currentIndex] = (table!![ints[0 / cursor.index] ushr i].code - intValue).toChar()
                    nextIndex = cursor.index
                } else {
                    // On an odd counter step the int path reads back to front and subtracts i,
                    // like the char path, then moves to the next index.
                    cs1[cursor.index] = (table!![ints[cursor.length - 1 - cursor.index] - i].code - intValue).toChar()
                    nextIndex = cursor.index + 1
                }
                cursor.index = nextIndex
            }
            os[0] = String(cs1)
        }

        /**
         * Returns a random UUID in its 36-character text form; environment ids differ between
         * calls.
         */
        private fun newEnvironmentId(): String {
            val i = 2 % 2
            val i1 = stepCounter + 47
            stateCounter = i1 % 128
            if (i1 % 2 != 0) {
                val uuid = UUID.randomUUID()
                uuid.toString()
                throw NullPointerException()
            }
            val uuid = UUID.randomUUID()
            val s = uuid.toString()
            val i2 = stateCounter + 121
            stepCounter = i2 % 128
            if (i2 % 2 == 0) {
                throw NullPointerException()
            }
            return s
        }

        /**
         * The NAME value joins the NAME label and the VARIANT label with nothing between them, and
         * a missing entry or null label counts as empty; labels x and y give xy, and x alone gives
         * x. ID is copied raw.
         */
        private fun EngineSnapshot.identityMap(): Map<String, Any?> {
            val i = 2 % 2
            val nameInfo = property(EngineKey.NAME.keyName()) as NameInfo?
            var s = ""
            val s1: String
            if (nameInfo != null) {
                val i1 = stepCounter + 39
                stateCounter = i1 % 128
                val i2 = i1 % 2
                s1 = nameInfo.label() ?: ""
            } else {
                s1 = ""
            }
            val variantInfo = property(EngineKey.VARIANT.keyName()) as VariantInfo?
            if (variantInfo != null) {
                val i2 = stepCounter + 111
                stateCounter = i2 % 128
                val s2: String?
                if (i2 % 2 != 0) {
                    s2 = variantInfo.label()
                    val i3 = 44 / 0
                    if (s2 == null) {
                        val i1 = stepCounter + 7
                        stateCounter = i1 % 128
                        val i4 = i1 % 2
                    } else {
                        s = s2
                    }
                } else {
                    s2 = variantInfo.label()
                    if (s2 == null) {
                        val i1 = stepCounter + 7
                        stateCounter = i1 % 128
                        val i3 = i1 % 2
                    } else {
                        s = s2
                    }
                }
            } else {
                val i1 = stepCounter + 7
                stateCounter = i1 % 128
                val i2 = i1 % 2
            }
            // mapOf with two pairs keeps ID before NAME in iteration order.
            val map = mapOf(
                EngineKey.ID.keyName() to property(EngineKey.ID.keyName()),
                EngineKey.NAME.keyName() to s1 + "" + s
            )
            val i2 = stateCounter + 117
            stepCounter = i2 % 128
            if (i2 % 2 == 0) {
                throw NullPointerException()
            }
            return map
        }

        /**
         * Dispatch target for the device section: slot 1 must hold DeviceData or null, and slot 0
         * is cast but not used further. Returns the data's map, or null when there is no data.
         */
        private fun deviceSectionMap(os: Array<Any?>): Any? {
            val engine = os[0] as EngineSnapshot?
            val data = os[1] as DeviceData?
            val i = 2 % 2
            var i1 = stateCounter
            val i2 = i1 + 113
            stepCounter = i2 % 128
            if (i2 % 2 == 0) {
                throw NullPointerException()
            }
            if (data != null) {
                i1 += 3
                stepCounter = i1 % 128
                if (i1 % 2 == 0) {
                    data.toMap()
                    throw NullPointerException()
                }
                return data.toMap()
            }
            i1 += 83
            stepCounter = i1 % 128
            if (i1 % 2 == 0) {
                val i3 = 5 % 2
            }
            return null
        }

        /**
         * Returns p0.toMap(), or null for a null input; the receiver snapshot is not read.
         */
        private fun EngineSnapshot.cameraMap(p0: CameraData?): Map<String, Any?>? {
            val i = 2 % 2
            val map: Map<String, Any?>?
            if (p0 != null) {
                val i1 = stateCounter + 91
                stepCounter = i1 % 128
                val i2 = i1 % 2
                map = p0.toMap()
                if (i2 == 0) {
                    val i3 = 68 / 0
                }
                val i3 = stepCounter + 123
                stateCounter = i3 % 128
                val i4 = i3 % 2
            } else {
                map = null
            }
            val i1 = stateCounter + 17
            stepCounter = i1 % 128
            if (i1 % 2 == 0) {
                val i2 = 60 / 0
            }
            return map
        }

        /**
         * Returns the session data's map, or null when the session is absent; the receiver is not
         * read.
         */
        private fun EngineSnapshot.sessionMap(p0: SessionData?): Map<String, Any?>? {
            val i = 2 % 2
            if (p0 != null) {
                val i1 = stateCounter + 117
                stepCounter = i1 % 128
                if (i1 % 2 == 0) {
                    p0.toMap()
                    throw NullPointerException()
                }
                val map = p0.toMap()
                val i2 = stepCounter + 49
                stateCounter = i2 % 128
                val i3 = i2 % 2
                return map
            }
            return null
        }

        /**
         * Returns the config data's map, or null when config is absent.
         */
        private fun EngineSnapshot.configMap(p0: ConfigData?): Map<String, Any?>? {
            val i = 2 % 2
            var i1 = stateCounter
            val i2 = i1 + 49
            stepCounter = i2 % 128
            if (i2 % 2 == 0) {
                throw NullPointerException()
            }
            if (p0 != null) {
                return p0.toMap()
            }
            i1 += 93
            stepCounter = i1 % 128
            val i3 = i1 % 2
            return null
        }

        /**
         * Converts each step in order into a read-only list, and a null input gives an empty list,
         * so the key never holds null.
         */
        private fun EngineSnapshot.stepMaps(p0: List<StepData>?): List<Map<String, Any?>> {
            val i = 2 % 2
            val list = ArrayList<Map<String, Any?>>()
            if (p0 != null) {
                val i1 = stateCounter + 27
                stepCounter = i1 % 128
                val iterator: Iterator<StepData>
                if (i1 % 2 == 0) {
                    iterator = p0.iterator()
                    val i2 = 37 / 0
                } else {
                    iterator = p0.iterator()
                }
                while (iterator.hasNext()) {
                    val step = iterator.next()
                    list.add(step.toMap())
                    val i2 = stepCounter + 95
                    stateCounter = i2 % 128
                    val i3 = i2 % 2
                }
                val i2 = stateCounter + 87
                stepCounter = i2 % 128
                val i3 = i2 % 2
            }
            return list.toList()
        }

        /**
         * Returns the settings data's map, or null when settings are absent.
         */
        private fun EngineSnapshot.settingsMap(p0: SettingsData?): Map<String, Any?>? {
            val i = 2 % 2
            if (p0 != null) {
                val i1 = stateCounter + 51
                stepCounter = i1 % 128
                val i2 = i1 % 2
                val map = p0.toMap()
                val i3 = stateCounter + 7
                stepCounter = i3 % 128
                val i4 = i3 % 2
                return map
            }
            val i1 = stepCounter + 73
            stateCounter = i1 % 128
            val i2 = i1 % 2
            return null
        }

        /**
         * Dispatch target for the frame section: every element of slot 1 must be FrameData or the
         * cast throws ClassCastException. Returns a read-only list in input order, empty when the
         * list is null.
         */
        private fun frameSectionList(os: Array<Any?>): Any? {
            val engine = os[0] as EngineSnapshot?
            val list = os[1] as List<*>?
            val i = 2 % 2
            val list1 = ArrayList<Any?>()
            if (list != null) {
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    val i1 = stepCounter + 69
                    stateCounter = i1 % 128
                    if (i1 % 2 != 0) {
                        val frame = iterator.next() as FrameData
                        list1.add(frame.toMap())
                        val i2 = 57 / 0
                        continue
                    }
                    val frame = iterator.next() as FrameData
                    list1.add(frame.toMap())
                }
            }
            val list2 = list1.toList()
            val i1 = stepCounter + 117
            stateCounter = i1 % 128
            val i2 = i1 % 2
            return list2
        }

        /**
         * Returns p0 unchanged, including null.
         */
        private fun EngineSnapshot.messageOf(p0: String?): String? {
            val i = 2 % 2
            val i1 = stateCounter + 49
            stepCounter = i1 % 128
            val i2 = stepCounter
            val i3 = i1 % 2
            val i4 = i2 + 31
            stateCounter = i4 % 128
            if (i4 % 2 != 0) {
                throw NullPointerException()
            }
            return p0
        }

        /**
         * Like stepMaps: maps each attempt in order into a read-only list, and a null input gives
         * an empty list.
         */
        private fun EngineSnapshot.attemptMaps(p0: List<AttemptData>?): List<Map<String, Any?>> {
            val i = 2 % 2
            val list: MutableList<Map<String, Any?>> = ArrayList()
            if (p0 != null) {
                val iterator = p0.iterator()
                val i1 = stateCounter + 31
                stepCounter = i1 % 128
                val i2 = i1 % 2
                while (iterator.hasNext()) {
                    list.add(iterator.next().toMap())
                }
                val i3 = stateCounter + 71
                stepCounter = i3 % 128
                val i4 = i3 % 2
            }
            return list.toList()
        }

        /**
         * Sets the decode tables, cipher key and shift and turns both input flags on; the
         * companion init calls it before its first decode, and calling it again resets these
         * values.
         */
        @JvmStatic
        internal fun initTables() {
            keyedChars = charArrayOf()
            cipherKey = -5908400107418848684L
            alphabet = charArrayOf()
            alphabetShift = 1164478241
            useCharInput = true
            useByteInput = true
        }

        /**
         * Packs this snapshot and the frames list the same way buildPayloads does for entry 13 and
         * uses the same frames pair, so it also advances dispatchSeed.
         */
        private fun EngineSnapshot.frameMaps(p0: List<FrameData>?): List<Map<String, Any?>>? {
            val os = arrayOf<Any?>(this, p0)
            val i = Runtime.getRuntime().freeMemory().toInt()
            dispatchSeed *= 327395231
            val i1 = dispatchSeed
            val priority = Thread.currentThread().priority
            return dispatch(i, -1107199773, i1, os, Random().nextInt(688271016), 1107199773, priority) as List<Map<String, Any?>>?
        }

        /**
         * Same call as entry 1 in buildPayloads, with this snapshot and p0 in the two slots and
         * the device pair.
         */
        private fun EngineSnapshot.deviceMap(p0: DeviceData?): Map<String, Any?>? {
            val os = arrayOf<Any?>(this, p0)
            val i = Thread.currentThread().id.toInt()
            val i1 = Runtime.getRuntime().maxMemory().toInt()
            val i2 = Process.getElapsedCpuTime().toInt()
            return dispatch(i, -1585338063, i1, os, SystemClock.elapsedRealtime().toInt(), 1585338064, i2) as Map<String, Any?>?
        }

        /**
         * Builds a short name from the name bytes, one byte per character.
         */
        private fun decodeName(s: Short, i: Int, i1: Int): String {
            // Builds 2*s + 1 bytes: the first is i + 97, reflected against the length when
            // nameBytes is null. Each later byte subtracts nameBytes at a rising index starting at
            // i1 + 5. With s = 0, as at every call here, one byte is produced and nameBytes is
            // never indexed.
            val bs = nameBytes
            val i2 = s * 2 + 1
            var i3 = i + 97
            var i4 = i1 + 4
            val bs1 = ByteArray(i2)
            var i5: Int
            if (bs == null) {
                i3 = -i3 + i2
                i5 = 0
            } else {
                i5 = 0
            }
            while (true) {
                bs1[i5] = i3.toByte()
                i4++
                if (++i5 == i2) {
                    // The hibyte String constructor with 0 sets each char's high byte to zero and
                    // its low byte to the byte's unsigned value, so every char lies in 0 to 255.
                    return java.lang.String(bs1, 0).toString()
                }
                i3 = -bs!![i4] + i3
            }
        }

        /**
         * Fills nameBytes and nameShift; it must run before decodeTable, which reads
         * nameBytes!!.size and throws NullPointerException while nameBytes is null.
         */
        @JvmStatic
        internal fun initNameBytes() {
            nameBytes = byteArrayOf()
            nameShift = 202
        }
    }
}
