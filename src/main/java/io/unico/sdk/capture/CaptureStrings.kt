/*
 * Holds 55 nullable strings in a data class and renders them in toString as label and value pairs,
 * with each label rebuilt at runtime from a shared 1425-character table. Most getters return their
 * field directly, but ten route through the companion's dispatch. Each of those passes the
 * instance in a one-element array, two key constants, and mixing values taken from clocks,
 * counters, random numbers and mutable companion seeds. dispatch folds these into one selector
 * whose branch reads the matching field. Label text comes from decodeString, which walks its table
 * segment twice, resolving each per-character step reflectively through MethodResolver and
 * returning the text in a one-slot array.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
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

import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.util.Random

/**
 * The first 54 fields are private and set only through the constructor, so after construction they
 * change only through copy. value55 is a public mutable field, so Java code reads and writes it
 * directly. The generated equals, hashCode, copy and componentN functions cover all 55 fields,
 * including value55.
 */
internal data class CaptureStrings(
    private val value1: String? = null,
    private val value2: String? = null,
    private val value3: String? = null,
    private val value4: String? = null,
    private val value5: String? = null,
    private val value6: String? = null,
    private val value7: String? = null,
    private val value8: String? = null,
    private val value9: String? = null,
    private val value10: String? = null,
    private val value11: String? = null,
    private val value12: String? = null,
    private val value13: String? = null,
    private val value14: String? = null,
    private val value15: String? = null,
    private val value16: String? = null,
    private val value17: String? = null,
    private val value18: String? = null,
    private val value19: String? = null,
    private val value20: String? = null,
    private val value21: String? = null,
    private val value22: String? = null,
    private val value23: String? = null,
    private val value24: String? = null,
    private val value25: String? = null,
    private val value26: String? = null,
    private val value27: String? = null,
    private val value28: String? = null,
    private val value29: String? = null,
    private val value30: String? = null,
    private val value31: String? = null,
    private val value32: String? = null,
    private val value33: String? = null,
    private val value34: String? = null,
    private val value35: String? = null,
    private val value36: String? = null,
    private val value37: String? = null,
    private val value38: String? = null,
    private val value39: String? = null,
    private val value40: String? = null,
    private val value41: String? = null,
    private val value42: String? = null,
    private val value43: String? = null,
    private val value44: String? = null,
    private val value45: String? = null,
    private val value46: String? = null,
    private val value47: String? = null,
    private val value48: String? = null,
    private val value49: String? = null,
    private val value50: String? = null,
    private val value51: String? = null,
    private val value52: String? = null,
    private val value53: String? = null,
    private val value54: String? = null,
    @JvmField var value55: String? = null
) {
    // These getters return their field directly. The indices missing from this run (4, 8, 15, 25,
    // 29, 30, 37, 49, 50, 53) go through dispatch below instead. value55 has no getter because
    // @JvmField already exposes it as a field.
    fun getValue1(): String? = value1
    fun getValue2(): String? = value2
    fun getValue3(): String? = value3
    fun getValue5(): String? = value5
    fun getValue6(): String? = value6
    fun getValue7(): String? = value7
    fun getValue9(): String? = value9
    fun getValue10(): String? = value10
    fun getValue11(): String? = value11
    fun getValue12(): String? = value12
    fun getValue13(): String? = value13
    fun getValue14(): String? = value14
    fun getValue16(): String? = value16
    fun getValue17(): String? = value17
    fun getValue18(): String? = value18
    fun getValue19(): String? = value19
    fun getValue20(): String? = value20
    fun getValue21(): String? = value21
    fun getValue22(): String? = value22
    fun getValue23(): String? = value23
    fun getValue24(): String? = value24
    fun getValue26(): String? = value26
    fun getValue27(): String? = value27
    fun getValue28(): String? = value28
    fun getValue31(): String? = value31
    fun getValue32(): String? = value32
    fun getValue33(): String? = value33
    fun getValue34(): String? = value34
    fun getValue35(): String? = value35
    fun getValue36(): String? = value36
    fun getValue38(): String? = value38
    fun getValue39(): String? = value39
    fun getValue40(): String? = value40
    fun getValue41(): String? = value41
    fun getValue42(): String? = value42
    fun getValue43(): String? = value43
    fun getValue44(): String? = value44
    fun getValue45(): String? = value45
    fun getValue46(): String? = value46
    fun getValue47(): String? = value47
    fun getValue48(): String? = value48
    fun getValue51(): String? = value51
    fun getValue52(): String? = value52
    fun getValue54(): String? = value54

    // The two key constants sum to 3 (-59695624 + 59695627), which is the dispatch branch that
    // calls readValue53, so this getter returns value53. The seed arguments are companion statics
    // shared by every instance. Each call rewrites them with wrapping Int multiplication, so the
    // mixing arguments differ from call to call.
    fun getValue53(): String? {
        // Every dispatch branch casts args[0] to CaptureStrings, so the instance must be the first
        // element of this array.
        val args = arrayOf<Any?>(this)
        val myTid = android.os.Process.myTid()
        // The seeds are updated before they are passed. Later calls on any instance therefore see
        // the new values, not the initial ones.
        dispatchSeed15 *= -1244294787
        dispatchSeed14 = 478305070 * dispatchSeed14
        dispatchSeed13 *= -494753621
        return dispatch(dispatchSeed15, myTid, -59695624, dispatchSeed14, 59695627, dispatchSeed13, args) as String?
    }

    // The key constants sum to 0 (-1908960710 + 1908960710). Zero matches no numbered branch in
    // dispatch, so this getter takes the else branch, which reads value50.
    fun getValue50(): String? {
        val args = arrayOf<Any?>(this)
        // toInt keeps only the low 32 bits of the millisecond clock, so this value wraps on a
        // long-running device.
        val elapsed = SystemClock.elapsedRealtime().toInt()
        dispatchSeed20 *= 317504881
        dispatchSeed19 = -221263575 * dispatchSeed19
        dispatchSeed18 *= 745885037
        return dispatch(dispatchSeed20, elapsed, -1908960710, dispatchSeed19, 1908960710, dispatchSeed18, args) as String?
    }

    // The key constants sum to 7, the branch in dispatch that reads value49 inline. Thread
    // priority is passed in both the x and y positions.
    fun getValue49(): String? {
        val args = arrayOf<Any?>(this)
        val freeMemory = Runtime.getRuntime().freeMemory().toInt()
        // 128210856 is 8 times an odd number, so each call adds three trailing zero bits to this
        // seed. From the eleventh call on, the seed is 0 and stays 0.
        dispatchSeed6 *= 128210856
        return dispatch(
            Thread.currentThread().priority, freeMemory, -1709947489,
            Thread.currentThread().priority, 1709947496, dispatchSeed6, args
        ) as String?
    }

    // This getter changes no seeds. Every mixing argument is read fresh from the CPU clock, free
    // memory, the uptime clock and a random number. The key constants sum to 1, the branch that
    // calls readValue37.
    fun getValue37(): String? {
        val args = arrayOf<Any?>(this)
        // A new Random is created on each call, so this value is not reproducible between calls.
        val nextInt = Random().nextInt()
        return dispatch(
            android.os.Process.getElapsedCpuTime().toInt(), nextInt, -134624999,
            Runtime.getRuntime().freeMemory().toInt(), 134625000, SystemClock.elapsedRealtime().toInt(), args
        ) as String?
    }

    // The key constants sum to 5, the branch that calls readValue30.
    fun getValue30(): String? {
        val args = arrayOf<Any?>(this)
        // dispatchSeed10 is updated first and then copied into seed, so the mask argument is the
        // value after this call's multiplication.
        dispatchSeed10 = -806141109 * dispatchSeed10
        val seed = dispatchSeed10
        dispatchSeed9 *= -86989771
        return dispatch(
            dispatchSeed9, seed, -453835492,
            Thread.currentThread().priority, 453835497, SystemClock.uptimeMillis().toInt(), args
        ) as String?
    }

    // The key constants sum to 8 (1084910786 - 1084910778), the branch in dispatch that reads
    // value29 inline.
    fun getValue29(): String? {
        val args = arrayOf<Any?>(this)
        dispatchSeed5 = -437584479 * dispatchSeed5
        val seed = dispatchSeed5
        dispatchSeed4 *= 125345400
        dispatchSeed3 *= -1151846136
        return dispatch(
            dispatchSeed4, seed, 1084910786, android.os.Process.myUid(), -1084910778, dispatchSeed3, args
        ) as String?
    }

    // The key constants sum to 4, the branch that calls readValue25. The process uid fills the y
    // position.
    fun getValue25(): String? {
        val args = arrayOf<Any?>(this)
        val nextInt = Random().nextInt()
        dispatchSeed12 *= 118990230
        dispatchSeed11 *= -1586463525
        return dispatch(
            dispatchSeed12, nextInt, 703938591, android.os.Process.myUid(), -703938587, dispatchSeed11, args
        ) as String?
    }

    // The key constants sum to 6, the branch that calls readValue15. Random().nextInt(1932821005)
    // yields a value from 0 up to 1932821004.
    fun getValue15(): String? {
        val args = arrayOf<Any?>(this)
        dispatchSeed8 = 1359671125 * dispatchSeed8
        val seed = dispatchSeed8
        dispatchSeed7 = -212691335 * dispatchSeed7
        return dispatch(
            Random().nextInt(1932821005), seed, -672778204,
            dispatchSeed7, 672778210, SystemClock.uptimeMillis().toInt(), args
        ) as String?
    }

    // The key constants sum to 2 (688164860 - 688164858), the branch that calls readValue8. The
    // active thread count is passed as the mask.
    fun getValue8(): String? {
        val args = arrayOf<Any?>(this)
        val activeCount = Thread.activeCount()
        dispatchSeed17 *= -1175135157
        dispatchSeed16 = -646948467 * dispatchSeed16
        return dispatch(
            dispatchSeed17, activeCount, 688164860,
            dispatchSeed16, -688164858, android.os.Process.getElapsedCpuTime().toInt(), args
        ) as String?
    }

    // The key constants sum to 9, the branch that calls readValue4. The post-update value of
    // dispatchSeed2 is passed as the mask.
    fun getValue4(): String? {
        val args = arrayOf<Any?>(this)
        dispatchSeed2 = -148266550 * dispatchSeed2
        val seed = dispatchSeed2
        dispatchSeed1 = 1988243503 * dispatchSeed1
        return dispatch(
            android.os.Process.myPid(), seed, 1815771080, dispatchSeed1, -1815771071, Random().nextInt(), args
        ) as String?
    }

    // The output is built as pairs: each field's value is preceded by a label that decodeString
    // produces from the table, and a closing parenthesis is appended at the end. A null field is
    // appended as the text null, because StringBuilder.append with a null String writes that text.
    override fun toString(): String {
        val builder = StringBuilder()
        // This single-slot array is reused for every label. Each decodeString call overwrites
        // label[0] before the next append reads it.
        val label = arrayOfNulls<Any>(1)
        // Each call's offset and length select a table segment, and the segments sit end to end.
        // For example, when the shifted platform values are 0, the first label spans offsets 0 to
        // 41 (length 42). The second starts at 42 with length 27, and the third starts at 69 with
        // length 11, ending at 80.
        decodeString(
            ViewConfiguration.getLongPressTimeout() shr 16,
            (57900 - AudioTrack.getMinVolume().compareTo(0.0f)).toChar(),
            View.MeasureSpec.getMode(0) + 42, label
        )
        // intern returns the pooled copy of the label, so repeated toString calls reuse one String
        // instance for each distinct label.
        builder.append((label[0] as String).intern()).append(value1)
        decodeString(
            (ViewConfiguration.getScrollBarSize() shr 8) + 42,
            (View.MeasureSpec.makeMeasureSpec(0, 0) + 48082).toChar(),
            27 - (ViewConfiguration.getScrollDefaultDelay() shr 16), label
        )
        builder.append((label[0] as String).intern()).append(value2)
        decodeString(
            Color.green(0) + 69,
            (Drawable.resolveOpacity(0, 0) + 58831).toChar(),
            (KeyEvent.getMaxKeyCode() shr 16) + 11, label
        )
        builder.append((label[0] as String).intern()).append(value3)
        decodeString(
            80 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
            (7049 - TextUtils.indexOf("", '0', 0, 0)).toChar(),
            16 - Color.blue(0), label
        )
        builder.append((label[0] as String).intern()).append(value4)
        decodeString(
            97 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L),
            (60637 - View.combineMeasuredStates(0, 0)).toChar(),
            SystemClock.elapsedRealtime().compareTo(0L) + 16, label
        )
        builder.append((label[0] as String).intern()).append(value5)
        decodeString(
            112 - TextUtils.lastIndexOf("", '0', 0, 0),
            (TextUtils.indexOf("", '0', 0) + 1).toChar(),
            17 - View.combineMeasuredStates(0, 0), label
        )
        builder.append((label[0] as String).intern()).append(value6)
        decodeString(
            130 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
            (40613 - (KeyEvent.getMaxKeyCode() shr 16)).toChar(),
            KeyEvent.keyCodeFromString("") + 18, label
        )
        builder.append((label[0] as String).intern()).append(value7)
        decodeString(
            AudioTrack.getMinVolume().compareTo(0.0f) + 148,
            Color.argb(0, 0, 0, 0).toChar(),
            20 - View.combineMeasuredStates(0, 0), label
        )
        builder.append((label[0] as String).intern()).append(value8)
        decodeString(
            168 - KeyEvent.getDeadChar(0, 0),
            ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 25330).toChar(),
            20 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L), label
        )
        builder.append((label[0] as String).intern()).append(value9)
        decodeString(
            Color.red(0) + 188,
            Drawable.resolveOpacity(0, 0).toChar(),
            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 16, label
        )
        builder.append((label[0] as String).intern()).append(value10)
        decodeString(
            View.MeasureSpec.getSize(0) + 204,
            TextUtils.getOffsetBefore("", 0).toChar(),
            android.os.Process.getElapsedCpuTime().compareTo(0L) + 15, label
        )
        builder.append((label[0] as String).intern()).append(value11)
        decodeString(
            220 - TextUtils.getOffsetBefore("", 0),
            View.combineMeasuredStates(0, 0).toChar(),
            25 - TypedValue.complexToFloat(0).compareTo(0.0f), label
        )
        builder.append((label[0] as String).intern()).append(value12)
        // SystemClock.currentThreadTimeMillis is never negative, so compareTo(-1L) is 1 and the
        // key character here is 1 - 1 = 0.
        decodeString(
            244 - TextUtils.lastIndexOf("", '0'),
            (1 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).toChar(),
            33 - SystemClock.elapsedRealtimeNanos().compareTo(0L), label
        )
        builder.append((label[0] as String).intern()).append(value13)
        decodeString(
            KeyEvent.getDeadChar(0, 0) + 277,
            PointF.length(0.0f, 0.0f).compareTo(0.0f).toChar(),
            ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 30, label
        )
        builder.append((label[0] as String).intern()).append(value14)
        decodeString(
            (android.os.Process.myTid() shr 22) + 307,
            (23162 - ExpandableListView.getPackedPositionGroup(0L)).toChar(),
            Color.blue(0) + 31, label
        )
        builder.append((label[0] as String).intern()).append(value15)
        decodeString(
            TextUtils.indexOf("", '0', 0) + 339,
            (29627 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L)).toChar(),
            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 33, label
        )
        builder.append((label[0] as String).intern()).append(value16)
        decodeString(
            371 - Color.green(0),
            TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f).toChar(),
            22 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L), label
        )
        builder.append((label[0] as String).intern()).append(value17)
        decodeString(
            392 - View.MeasureSpec.makeMeasureSpec(0, 0),
            (android.os.Process.getGidForName("") + 38449).toChar(),
            SystemClock.uptimeMillis().compareTo(0L) + 22, label
        )
        builder.append((label[0] as String).intern()).append(value18)
        decodeString(
            CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0) + 415,
            (((android.os.Process.getThreadPriority(0) + 20) shr 6) + 25547).toChar(),
            TextUtils.indexOf("", "", 0) + 38, label
        )
        builder.append((label[0] as String).intern()).append(value19)
        decodeString(
            KeyEvent.getModifierMetaStateMask().toByte() + 454,
            (ImageFormat.getBitsPerPixel(0) + 1).toChar(),
            25 - (ViewConfiguration.getMaximumFlingVelocity() shr 16), label
        )
        builder.append((label[0] as String).intern()).append(value20)
        decodeString(
            478 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
            (TextUtils.indexOf("", '0', 0, 0) + 35358).toChar(),
            21 - (ViewConfiguration.getTouchSlop() shr 8), label
        )
        builder.append((label[0] as String).intern()).append(value21)
        decodeString(
            KeyEvent.getModifierMetaStateMask().toByte() + 500,
            (6114 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0)).toChar(),
            25 - SystemClock.elapsedRealtimeNanos().compareTo(0L), label
        )
        builder.append((label[0] as String).intern()).append(value22)
        decodeString(
            523 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L),
            (View.MeasureSpec.getSize(0) + 63496).toChar(),
            26 - (ViewConfiguration.getMaximumFlingVelocity() shr 16), label
        )
        builder.append((label[0] as String).intern()).append(value23)
        decodeString(
            (ViewConfiguration.getTapTimeout() shr 16) + 549,
            Color.argb(0, 0, 0, 0).toChar(),
            30 - KeyEvent.normalizeMetaState(0), label
        )
        builder.append((label[0] as String).intern()).append(value24)
        decodeString(
            579 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
            View.MeasureSpec.getMode(0).toChar(),
            KeyEvent.normalizeMetaState(0) + 26, label
        )
        builder.append((label[0] as String).intern()).append(value25)
        decodeString(
            View.MeasureSpec.getSize(0) + 605,
            (13181 - KeyEvent.getDeadChar(0, 0)).toChar(),
            TextUtils.indexOf("", "", 0, 0) + 28, label
        )
        builder.append((label[0] as String).intern()).append(value26)
        decodeString(
            View.getDefaultSize(0, 0) + 633,
            (37522 - TextUtils.getOffsetBefore("", 0)).toChar(),
            32 - TextUtils.indexOf("", '0'), label
        )
        builder.append((label[0] as String).intern()).append(value27)
        // Color.rgb(0, 0, 0) is 0xFF000000, which is -16777216 as an Int, so this offset is
        // 16777882 - 16777216 = 666.
        decodeString(
            Color.rgb(0, 0, 0) + 16777882,
            (ExpandableListView.getPackedPositionGroup(0L) + 40571).toChar(),
            View.getDefaultSize(0, 0) + 33, label
        )
        builder.append((label[0] as String).intern()).append(value28)
        decodeString(
            (ViewConfiguration.getWindowTouchSlop() shr 8) + 699,
            (Color.green(0) + 16973).toChar(),
            27 - TextUtils.getTrimmedLength(""), label
        )
        builder.append((label[0] as String).intern()).append(value29)
        decodeString(
            726 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
            (Color.red(0) + 8825).toChar(),
            27 - TextUtils.indexOf("", "", 0), label
        )
        builder.append((label[0] as String).intern()).append(value30)
        decodeString(
            SystemClock.currentThreadTimeMillis().compareTo(-1L) + 752,
            TextUtils.getOffsetAfter("", 0).toChar(),
            TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f) + 28, label
        )
        builder.append((label[0] as String).intern()).append(value31)
        decodeString(
            TextUtils.lastIndexOf("", '0') + 782,
            (Color.argb(0, 0, 0, 0) + 34543).toChar(),
            View.getDefaultSize(0, 0) + 28, label
        )
        builder.append((label[0] as String).intern()).append(value32)
        decodeString(
            809 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
            (KeyEvent.getMaxKeyCode() shr 16).toChar(),
            MotionEvent.axisFromString("") + 27, label
        )
        builder.append((label[0] as String).intern()).append(value33)
        decodeString(
            (ViewConfiguration.getTapTimeout() shr 16) + 835,
            (46839 - TextUtils.indexOf("", "", 0, 0)).toChar(),
            Gravity.getAbsoluteGravity(0, 0) + 39, label
        )
        builder.append((label[0] as String).intern()).append(value34)
        decodeString(
            (ViewConfiguration.getFadingEdgeLength() shr 16) + 874,
            (-1 - ImageFormat.getBitsPerPixel(0)).toChar(),
            24 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), label
        )
        builder.append((label[0] as String).intern()).append(value35)
        decodeString(
            (android.os.Process.myPid() shr 22) + 898,
            AndroidCharacter.getMirror('0') - 48,
            View.resolveSize(0, 0) + 24, label
        )
        builder.append((label[0] as String).intern()).append(value36)
        decodeString(
            Drawable.resolveOpacity(0, 0) + 922,
            (32385 - TextUtils.getCapsMode("", 0, 0)).toChar(),
            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 24, label
        )
        builder.append((label[0] as String).intern()).append(value37)
        decodeString(
            TextUtils.indexOf("", "") + 946,
            Drawable.resolveOpacity(0, 0).toChar(),
            Color.alpha(0) + 30, label
        )
        builder.append((label[0] as String).intern()).append(value38)
        decodeString(
            976 - (ViewConfiguration.getWindowTouchSlop() shr 8),
            ((android.os.Process.getThreadPriority(0) + 20) shr 6).toChar(),
            TextUtils.indexOf("", "") + 30, label
        )
        builder.append((label[0] as String).intern()).append(value39)
        decodeString(
            1006 - ExpandableListView.getPackedPositionType(0L),
            (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
            32 - (ViewConfiguration.getMaximumFlingVelocity() shr 16), label
        )
        builder.append((label[0] as String).intern()).append(value40)
        decodeString(
            TextUtils.indexOf("", "", 0) + 1038,
            ((ViewConfiguration.getEdgeSlop() shr 16) + 62007).toChar(),
            36 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), label
        )
        builder.append((label[0] as String).intern()).append(value41)
        decodeString(
            (ViewConfiguration.getScrollBarSize() shr 8) + 1074,
            (CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0) + 50501).toChar(),
            30 - (ViewConfiguration.getPressedStateDuration() shr 16), label
        )
        builder.append((label[0] as String).intern()).append(value42)
        decodeString(
            1104 - (ViewConfiguration.getTouchSlop() shr 8),
            (37976 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar(),
            (android.os.Process.myTid() shr 22) + 23, label
        )
        builder.append((label[0] as String).intern()).append(value43)
        // Color.rgb(0, 0, 0) is -16777216, so the key character is -16777216 - (-16777216) = 0.
        decodeString(
            1126 - ExpandableListView.getPackedPositionChild(0L),
            (-16777216 - Color.rgb(0, 0, 0)).toChar(),
            28 - (ViewConfiguration.getFadingEdgeLength() shr 16), label
        )
        builder.append((label[0] as String).intern()).append(value44)
        decodeString(
            View.getDefaultSize(0, 0) + 1155,
            View.getDefaultSize(0, 0).toChar(),
            26 - AudioTrack.getMaxVolume().compareTo(0.0f), label
        )
        builder.append((label[0] as String).intern()).append(value45)
        decodeString(
            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 1180,
            View.getDefaultSize(0, 0).toChar(),
            30 - TextUtils.indexOf("", '0', 0), label
        )
        builder.append((label[0] as String).intern()).append(value46)
        decodeString(
            1211 - (ViewConfiguration.getScrollBarSize() shr 8),
            (61149 - View.combineMeasuredStates(0, 0)).toChar(),
            SystemClock.elapsedRealtime().compareTo(0L) + 13, label
        )
        builder.append((label[0] as String).intern()).append(value47)
        decodeString(
            Color.blue(0) + 1225,
            (ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 62293).toChar(),
            23 - android.os.Process.getGidForName(""), label
        )
        builder.append((label[0] as String).intern()).append(value48)
        // With Color.rgb(0, 0, 0) equal to -16777216, this offset is -16775967 + 16777216 = 1249.
        decodeString(
            -16775967 - Color.rgb(0, 0, 0),
            ExpandableListView.getPackedPositionType(0L).toChar(),
            35 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L), label
        )
        builder.append((label[0] as String).intern()).append(value49)
        decodeString(
            View.combineMeasuredStates(0, 0) + 1285,
            (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(),
            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 27, label
        )
        builder.append((label[0] as String).intern()).append(value50)
        decodeString(
            TextUtils.indexOf("", "", 0, 0) + 1312,
            (Drawable.resolveOpacity(0, 0) + 22357).toChar(),
            AudioTrack.getMinVolume().compareTo(0.0f) + 27, label
        )
        builder.append((label[0] as String).intern()).append(value51)
        decodeString(
            1340 - android.os.Process.getElapsedCpuTime().compareTo(0L),
            (ImageFormat.getBitsPerPixel(0) + 34502).toChar(),
            26 - TextUtils.indexOf("", '0'), label
        )
        builder.append((label[0] as String).intern()).append(value52)
        decodeString(
            (ViewConfiguration.getScrollDefaultDelay() shr 16) + 1366,
            Gravity.getAbsoluteGravity(0, 0).toChar(),
            android.os.Process.getElapsedCpuTime().compareTo(0L) + 21, label
        )
        builder.append((label[0] as String).intern()).append(value53)
        decodeString(
            1387 - ExpandableListView.getPackedPositionChild(0L),
            TextUtils.getOffsetBefore("", 0).toChar(),
            24 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L), label
        )
        builder.append((label[0] as String).intern()).append(value54)
        // When the shifted platform values are 0, this last segment starts at 1411 and spans 14
        // chars, ending exactly at the 1425-char table size.
        decodeString(
            1411 - KeyEvent.getDeadChar(0, 0),
            (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
            (ViewConfiguration.getScrollBarSize() shr 8) + 14, label
        )
        // Only the closing parenthesis is appended literally. Every other piece of text comes from
        // the decoded labels.
        builder.append((label[0] as String).intern()).append(value55).append(')')
        return builder.toString()
    }

    // Everything in the companion (the dispatch seeds, the character and byte tables, the decode
    // routines and dispatch itself) is static and shared across all instances and threads.
    companion object {
        /**
         * These seeds are public static fields when seen from Java. Only the dispatching getters
         * rewrite them, and each getter multiplies its own subset.
         */
        @JvmField var dispatchSeed1 = 1369988470
        @JvmField var dispatchSeed2 = -495028797
        @JvmField var dispatchSeed3 = -696109748
        @JvmField var dispatchSeed4 = 550008464
        @JvmField var dispatchSeed5 = 2130055673
        @JvmField var dispatchSeed6 = 215169185
        @JvmField var dispatchSeed7 = 1996323739
        @JvmField var dispatchSeed8 = -76815527
        @JvmField var dispatchSeed9 = -922634208
        @JvmField var dispatchSeed10 = 1949567247
        @JvmField var dispatchSeed11 = -1551706161
        @JvmField var dispatchSeed12 = 980519456
        @JvmField var dispatchSeed13 = 1315543542
        @JvmField var dispatchSeed14 = -1212803389
        @JvmField var dispatchSeed15 = 146536648
        @JvmField var dispatchSeed16 = 2133423058
        @JvmField var dispatchSeed17 = -934496138
        @JvmField var dispatchSeed18 = -831078446
        @JvmField var dispatchSeed19 = 1944172912
        @JvmField var dispatchSeed20 = 2068409867

        // Builds a method name from the byte table; each byte becomes one character (high byte zero).
        private fun decodeText(c: Byte, ch: Short, b: Int): String {
            // c2 is the running character value and starts at 116 - c. st is the first table
            // index, and t sets the output length, which is 1 - t, or 1 - 4b.
            var c2 = 116 - c
            var st = ch * 4 + 4
            val t = b * 4
            // With b = 0 the output holds exactly one byte, so no table bytes are ever read.
            val dst = ByteArray(1 - t)
            var dstIdx = 0

            // This adjustment applies only while encodedBytes is still null. After init sets it,
            // calls skip this block.
            if (encodedBytes == null) {
                c2 += 0 - t
                st++
            }

            // The first byte is written before any table read. Each later byte is the previous
            // value plus the next table byte, wrapping at byte width.
            while (true) {
                dst[dstIdx] = c2.toByte()
                // The loop ends once the last slot, index -t, has been written.
                if (dstIdx == 0 - t) break
                dstIdx++
                c2 += encodedBytes!![st]
                st++
            }

            return String(CharArray(dst.size) { (dst[it].toInt() and 0xff).toChar() })
        }

        /**
         * init sets this to a zero-length array. Callers rely on b = 0, so the loop exits before
         * reading it.
         */
        private var encodedBytes: ByteArray? = null
        /**
         * decodeString reads only the low bits through encodedKey and 5. With 75 that gives 1:
         * binary 1001011 ANDed with 101 leaves 001.
         */
        private var encodedKey: Int = 0
        /**
         * This is the label table that decodeString indexes as offset plus position. Its size of
         * 1425 bounds every offset + length that toString passes.
         */
        private var encodedChars: CharArray
        /**
         * decodeKey is passed unchanged as the third long to the per-character mix step for every
         * character of every label.
         */
        private var decodeKey: Long = 8072861569372290208L

        /**
         * The seeds and decodeKey get their values from their declarations. encodedKey,
         * encodedBytes and encodedChars are set here, before decodeString or decodeText can run.
         */
        init {
            encodedKey = 75
            encodedBytes = ByteArray(0)
            val chars = CharArray(1425)
            ByteBuffer.wrap("".toByteArray(Charsets.ISO_8859_1)).asCharBuffer().get(chars, 0, 1425)
            encodedChars = chars
        }

        // Decodes `length` characters of the char table starting at `offset`, using reflectively resolved steps.
        private fun decodeString(offset: Int, key: Char, length: Int, out: Array<Any?>) {
            // The whole decode sits in one try block, so a failure in any reflective step surfaces
            // through the single rethrow below.
            try {
                // The loop index lives in cursor.index and is advanced only by the reflective
                // advance step, which receives the cursor as both arguments. If that step stops
                // changing the index, the loop does not end.
                val cursor = DecodeCursor()
                // mixed holds one Long per output character. Its values are filled in the first
                // pass and turned into chars in the second.
                val mixed = LongArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    val position = cursor.index
                    // offset + position must stay below 1425, or this read throws
                    // ArrayIndexOutOfBoundsException.
                    val encoded = encodedChars[offset + position]

                    // The cache is looked up by an Int key, and resolve runs only when the lookup
                    // returns null. The result is cast to Method and invoked with a null receiver,
                    // which reflection accepts only for static methods.
                    var charMethod: Any? = MethodResolver.getCached(-1810219144)
                    if (charMethod == null) {
                        val nameChar = (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar()
                        val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        charMethod = MethodResolver.resolve(
                            nameChar,
                            49 - convertQuartSecToDecDegrees.compareTo(0.0),
                            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 6171,
                            2117195601, false, "",
                            arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                        )
                    }
                    // The char step takes the table character's code as its single Int argument,
                    // matching the one-int parameter list passed to resolve.
                    val charValue = (charMethod as Method).invoke(null, encoded.code) as Long

                    // The mix step is resolved with the parameter types long, long, long and int.
                    // The invoke below must pass exactly that shape, or reflection rejects the
                    // call.
                    var mixMethod: Any? = MethodResolver.getCached(-695301508)
                    if (mixMethod == null) {
                        val nameChar = (12149 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                        val nameOffset = 56 - MotionEvent.axisFromString("")
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val nameLength = 4192 - globalActionKeyTimeout.compareTo(0L)
                        // With encodedKey at 75, nameSeed is 1 and nameShift is 0. The call
                        // becomes decodeText(1, 0, 0), which returns one character and reads no
                        // table bytes.
                        val nameSeed = (encodedKey and 5).toByte()
                        val nameShift = (nameSeed - 1).toByte()
                        mixMethod = MethodResolver.resolve(
                            nameChar, nameOffset, nameLength,
                            1017471573, false, decodeText(nameSeed, nameShift.toShort(), nameShift.toInt()),
                            arrayOf<Class<*>?>(
                                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                        )
                    }
                    // The mixed value depends on the table character, its position, decodeKey and
                    // the caller's key character. The same table character can therefore yield
                    // different output at different positions or under a different key.
                    mixed[position] = (mixMethod as Method)
                        .invoke(null, charValue, position.toLong(), decodeKey, key.code) as Long

                    // The advance step takes two Object parameters. Both receive the same cursor.
                    var advanceMethod: Any? = MethodResolver.getCached(-1205485504)
                    if (advanceMethod == null) {
                        advanceMethod = MethodResolver.resolve(
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                            TextUtils.getCapsMode("", 0, 0) + 42,
                            5042 - TextUtils.getOffsetBefore("", 0),
                            1376659561, false, decodeText(0, 0, 0),
                            arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                        )
                    }
                    (advanceMethod as Method).invoke(null, cursor, cursor)
                }

                // In the second pass, toInt and then toChar keep only the low 16 bits of each
                // mixed Long as the output character.
                val chars = CharArray(length)
                // The same cursor is reset and reused, so its index again starts at 0 and moves
                // only through the advance step.
                cursor.index = 0
                while (cursor.index < length) {
                    chars[cursor.index] = mixed[cursor.index].toInt().toChar()
                    // This uses the same cache key and the same resolve identifier (1376659561) as
                    // the first pass, so both passes look up the same entry.
                    var advanceMethod: Any? = MethodResolver.getCached(-1205485504)
                    if (advanceMethod == null) {
                        val nameChar = KeyEvent.normalizeMetaState(0).toChar()
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        advanceMethod = MethodResolver.resolve(
                            nameChar,
                            complexToFraction.compareTo(0.0f) + 42,
                            View.combineMeasuredStates(0, 0) + 5042,
                            1376659561, false, decodeText(0, 0, 0),
                            arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                        )
                    }
                    (advanceMethod as Method).invoke(null, cursor, cursor)
                }
                // The text is returned through out[0] rather than a return value, which lets
                // toString reuse one array for every label.
                out[0] = String(chars)
            } catch (e: Throwable) {
                // Method.invoke wraps exceptions from the invoked method in
                // InvocationTargetException. Rethrowing the cause surfaces the original exception,
                // and an exception without a cause is rethrown unchanged.
                throw e.cause ?: e
            }
        }

        // Selects one of the accessors below from the key arguments; the other arguments only mix the value.
        @JvmStatic
        fun dispatch(x: Int, mask: Int, keyA: Int, y: Int, keyB: Int, z: Int, args: Array<Any?>): Any? {
            // termA, termB and termC are bitwise combinations of keyA, keyB and mask only. The
            // other arguments reach the selector solely through sum and the linear terms.
            val notKeyA = keyA.inv()
            val termA = (notKeyA or keyB).inv() or (notKeyA or mask).inv() or (keyB or mask).inv()
            val termB = (keyA or mask).inv() or keyB
            val termC = (mask or (keyA or keyB)).inv() or (notKeyA or keyB.inv() or mask.inv()).inv()
            // All of this arithmetic is Int and wraps on overflow. That includes the square of
            // sum.
            val sum = keyA + keyB + x + 862446602 * y + 395103901 * z
            val sumSquared = sum * sum
            val mixed = keyA * 1384179468 + 550727958 + keyB * 1384180977 + termA * 503 + termB * -1006 +
                termC * 503 + x * 1384179971 + y * 1640285726 + z * 120803543 + sumSquared * 2025127936
            // In every caller shown, keyA + keyB equals the branch number of the field that caller
            // returns. For example, getValue53 passes -59695624 and 59695627, whose sum of 3 is
            // the branch that calls readValue53. A sum of 0 (getValue50) falls to else.
            return when (-1892237052 * keyA - 438566912 + -683246085 * keyB + termA * 402996989 +
                -805993978 * termB + 402996989 * termC + -1489240064 * x + -128450560 * y +
                -674496512 * z + -1108934656 * sumSquared + mixed * mixed * -275709952) {
                // Each branch reads one field from args[0]. A value matching no listed number,
                // including 0, reaches the else branch and returns value50.
                1 -> readValue37(args)
                2 -> readValue8(args)
                3 -> readValue53(args)
                4 -> readValue25(args)
                5 -> readValue30(args)
                6 -> readValue15(args)
                // Branches 7 and 8 read their field inline rather than through a helper, but they
                // cast args[0] the same way.
                7 -> {
                    val first34 = args[0] as CaptureStrings
                    return first34.value49
                }
                8 -> {
                    val first = args[0] as CaptureStrings
                    return first.value29
                }
                9 -> readValue4(args)
                else -> readValue50(args)
            }
        }

        /**
         * Each helper casts args[0] to CaptureStrings and returns one field. Another type throws
         * ClassCastException, and an empty array throws ArrayIndexOutOfBoundsException.
         */
        private fun readValue4(args: Array<Any?>): Any? {
            val first = args[0] as CaptureStrings
            return first.value4
        }

        private fun readValue8(args: Array<Any?>): Any? {
            val first = args[0] as CaptureStrings
            return first.value8
        }

        /**
         * This helper is reached only through branch 6, which getValue15 selects with keys summing
         * to 6.
         */
        private fun readValue15(args: Array<Any?>): Any? {
            val first = args[0] as CaptureStrings
            return first.value15
        }

        private fun readValue30(args: Array<Any?>): Any? {
            val first = args[0] as CaptureStrings
            return first.value30
        }

        /**
         * This helper is reached through branch 1, which getValue37 selects with keys summing to
         * 1.
         */
        private fun readValue37(args: Array<Any?>): Any? {
            val first = args[0] as CaptureStrings
            return first.value37
        }

        private fun readValue25(args: Array<Any?>): Any? {
            val first = args[0] as CaptureStrings
            return first.value25
        }

        /**
         * This helper is reached only through the else branch, which getValue50 selects with keys
         * summing to 0.
         */
        private fun readValue50(args: Array<Any?>): Any? {
            val first = args[0] as CaptureStrings
            return first.value50
        }

        /**
         * This helper is reached through branch 3, which getValue53 selects with keys summing to
         * 3.
         */
        private fun readValue53(args: Array<Any?>): Any? {
            val first = args[0] as CaptureStrings
            return first.value53
        }
    }
}
