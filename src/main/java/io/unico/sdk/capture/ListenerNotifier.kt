package io.unico.sdk.capture

import android.content.Context
import android.graphics.Color
import android.media.AudioTrack
import android.os.Build
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Field
import java.lang.reflect.Method

class ListenerNotifier(
    private val listenerProvider: ListenerProvider
) : ListenerHost {

    override fun notifyEvent(key: Any?): Any? {
        val next = flowStep + 121
        flowIndex = next % 128
        val parity = next % 2
        val result = notifyListeners(key as ListenerKey?)
        if (parity != 0) {
            val divisor = 0
            23 / divisor
        }
        val after = flowIndex + 69
        flowStep = after % 128
        return result
    }

    private fun notifyListeners(key: ListenerKey?): Boolean? {
        val next = flowIndex + 27
        flowStep = next % 128
        key ?: return null
        listenerProvider.getListeners().forEach {
            val step = flowIndex + 57
            flowStep = step % 128
            if (step % 2 == 0) {
                it.onEvent(tag = ListenerTags.Callback.tag(), key = key)
                throw NullPointerException()
            }
            it.onEvent(tag = ListenerTags.Callback.tag(), key = key)
        }
        return true
    }

    companion object {
        private var nameBytes: ByteArray? = null
        private var nameBytesKey: Int = 0
        private var shortNameBytes: ByteArray? = null
        private var shortNameBytesKey: Int = 0

        // Counters whose parity selects the branches of the string decoder
        private var decodeFlowIndex: Int = 0
        private var decodeFlowStep: Int = 0

        @JvmField
        var defaultSeed: Int = 0

        @JvmField
        var sdk30Seed: Int = 0

        @JvmField
        var propertySeed: Int = 0

        // Counters whose parity selects the branches of the instance and check paths
        private var flowIndex: Int = 0
        private var flowStep: Int = 0

        private var decodeKeyLong: Long = 0L
        private var decodeKeyInt: Int = 0
        private var decodeKeyChar: Char = '\u0000'

        init {
            initShortNameBytes()
            decodeFlowIndex = 0
            decodeFlowStep = 1
            defaultSeed = -1644522586
            sdk30Seed = -1747886882
            propertySeed = -1123501648
            initNameBytes()
            flowIndex = 0
            flowStep = 1
            decodeKeyLong = -6326367170362663995L
            decodeKeyInt = -585933551
            decodeKeyChar = '\u5d11'
        }

        private fun decodeString(
            shift: Int,
            data: String?,
            xorKey: Char,
            table: String?,
            key: String?,
            output: Array<Any?>
        ) {
            val next = decodeFlowStep + 11
            decodeFlowIndex = next % 128
            val keyChars: CharArray?
            if (next % 2 != 0) {
                val divisor = 0
                1 / divisor
                keyChars = key?.toCharArray()
            } else {
                keyChars = key?.toCharArray()
            }
            val tableChars: CharArray?
            if (table != null) {
                val step = decodeFlowIndex + 15
                decodeFlowStep = step % 128
                tableChars = table.toCharArray()
            } else {
                tableChars = null
            }
            val dataChars: CharArray?
            if (data != null) {
                dataChars = data.toCharArray()
                val step = decodeFlowIndex + 29
                decodeFlowStep = step % 128
            } else {
                dataChars = null
            }
            val state = CipherState()
            val length = keyChars!!.size
            val keyCopy = CharArray(length)
            val tableLength = tableChars!!.size
            val tableCopy = CharArray(tableLength)
            System.arraycopy(keyChars, 0, keyCopy, 0, length)
            System.arraycopy(tableChars, 0, tableCopy, 0, tableLength)
            keyCopy[0] = (keyCopy[0].code xor xorKey.code).toChar()
            tableCopy[2] = (tableCopy[2].code + shift).toChar()
            val dataLength = dataChars!!.size
            val result = CharArray(dataLength)
            state.index = 0
            while (state.index < dataLength) {
                val first: Int
                val second: Int
                try {
                    val firstArgs = arrayOf<Any?>(state)
                    var firstMethod = ReflectionCache.lookup(1593636688)
                    if (firstMethod == null) {
                        val id = (-1 - android.os.Process.getGidForName("")).toChar()
                        val size = AudioTrack.getMaxVolume().compareTo(0.0f) + 34
                        val offset = 5013 - AndroidCharacter.getMirror('0').code
                        firstMethod = ReflectionCache.resolve(
                            id, size, offset, -1260970119, false,
                            decodeShortName(0, 0, 0), arrayOf<Class<*>?>(Any::class.java)
                        )
                    }
                    first = (firstMethod as Method).invoke(null, *firstArgs) as Int
                    val secondArgs = arrayOf<Any?>(state)
                    var secondMethod = ReflectionCache.lookup(-2126867306)
                    if (secondMethod == null) {
                        val id = TextUtils.indexOf("", "", 0).toChar()
                        val size = 62 - AudioTrack.getMinVolume().compareTo(0.0f)
                        val offset = (ViewConfiguration.getWindowTouchSlop() shr 8) + 4746
                        secondMethod = ReflectionCache.resolve(
                            id, size, offset, 1796308159, false,
                            decodeShortName(1, 0, 0), arrayOf<Class<*>?>(Any::class.java)
                        )
                    }
                    second = (secondMethod as Method).invoke(null, *secondArgs) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val mixed = keyCopy[state.index % 4].code * 32718
                val tableChar = tableCopy[first]
                try {
                    val args = arrayOf<Any?>(state, mixed, tableChar.code)
                    var method = ReflectionCache.lookup(554912296)
                    if (method == null) {
                        method = ReflectionCache.resolve(
                            ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 22348).toChar(),
                            46 - (ViewConfiguration.getScrollBarSize() shr 8),
                            6125 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), -885480959, false, "",
                            arrayOf<Class<*>?>(Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val mixedSecond = keyCopy[second].code * 32718
                val tableCharSecond = tableCopy[first]
                val charValue: Char
                try {
                    val args = arrayOf<Any?>(mixedSecond, tableCharSecond.code)
                    var method = ReflectionCache.lookup(881725981)
                    if (method == null) {
                        val id = (53825 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar()
                        val size = TextUtils.lastIndexOf("", '0') + 69
                        val offset = 3858 - MotionEvent.axisFromString("")
                        method = ReflectionCache.resolve(
                            id, size, offset, -559547852, false, decodeShortName(9, 0, 0),
                            arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        )
                    }
                    charValue = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                tableCopy[second] = charValue
                keyCopy[second] = state.value
                val position = state.index
                val dataChar = dataChars[state.index]
                result[position] = (keyCopy[second].code xor dataChar.code).toLong()
                    .xor(decodeKeyLong xor 0x43bff2e9dd135d11L)
                    .xor((decodeKeyInt.toLong() xor 0x43bff2e9dd135d11L).toInt().toLong())
                    .xor((decodeKeyChar.code.toLong() xor 0x43bff2e9dd135d11L).toInt().toChar().code.toLong())
                    .toInt().toChar()
                state.index++
            }
            output[0] = String(result)
        }

        /**
         * Returns four slots: a mixed int, the given value, the value or a flagged copy of it, and null.
         */
        @JvmStatic
        fun evaluateEnvironment(context: Context?, value: Int, flags: Int, seed: Int): Array<Any?> {
            if (context == null) {
                val result = arrayOfNulls<Any>(4)
                val mixedSlot = IntArray(1)
                result[0] = mixedSlot
                val valueSlot = IntArray(1)
                result[1] = valueSlot
                val checkSlot = IntArray(1)
                result[2] = checkSlot
                valueSlot[0] = value
                checkSlot[0] = value
                result[3] = null
                val inverted = value.inv()
                val mixed = seed + (-729526556 + (0x1f5e22f4 or inverted) * -757 +
                        (0xdfdfb3f6.toInt() or value).inv() * 1514 +
                        ((value or 0x3f7e6efd).inv() or ((inverted or 0xd29bb1b6.toInt()).inv() or 0xd440240)) * 757)
                val shifted = mixed xor (mixed shl 13)
                val shifted2 = shifted xor (shifted ushr 17)
                mixedSlot[0] = shifted2 xor (shifted2 shl 5)
                return result
            }
            val start = flowIndex + 99
            flowStep = start % 128
            val contextValue: Any?
            try {
                val classShift = 1970693043 - TextUtils.indexOf("", "", 0, 0)
                val classKey = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()
                val className = arrayOfNulls<Any>(1)
                decodeString(classShift, "", classKey, "", "", className)
                val contextClass = Class.forName((className[0] as String).intern())
                val methodShift = ViewConfiguration.getMaximumDrawingCacheSize() shr 24
                val methodKey = (24971 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                val methodName = arrayOfNulls<Any>(1)
                decodeString(methodShift, "", methodKey, "", "", methodName)
                contextValue = contextClass.getMethod((methodName[0] as String).intern()).invoke(context)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val defaultSize = View.getDefaultSize(0, 0)
            val valueClassKey = (TextUtils.indexOf("", '0', 0, 0) + 1).toChar()
            val valueClassName = arrayOfNulls<Any>(1)
            decodeString(defaultSize, "", valueClassKey, "", "", valueClassName)
            val valueClass = Class.forName((valueClassName[0] as String).intern())
            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
            val fieldShift = zoomControlsTimeout.compareTo(0L) - 650101377
            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
            val fieldKey = (53011 - packedPositionForGroup.compareTo(0L)).toChar()
            val fieldName = arrayOfNulls<Any>(1)
            decodeString(fieldShift, "", fieldKey, "", "", fieldName)
            val firstResult: Array<Any?>
            if ((valueClass.getField((fieldName[0] as String).intern()).getInt(contextValue) and 2) != 0) {
                val step = flowStep + 95
                flowIndex = step % 128
                firstResult = arrayOfNulls(4)
                firstResult[0] = IntArray(1)
                val valueSlot = IntArray(1)
                firstResult[1] = valueSlot
                val checkSlot = IntArray(1)
                firstResult[2] = checkSlot
                valueSlot[0] = value
                checkSlot[0] = value xor 1
                firstResult[3] = null
                val uptime = SystemClock.uptimeMillis().toInt()
                val invertedMask = (0xd5fecdbc.toInt() or uptime).inv()
                val invertedUptime = uptime.inv()
                val mixed = seed + (1136360745 + (0x8000001 or invertedMask) * -280 +
                        (invertedMask or (0xdd3ec105.toInt() or uptime).inv()) * 140 +
                        ((invertedUptime or 0xff3ff347.toInt()).inv() or
                                ((0xddfecdbd.toInt() or uptime).inv() or (0xf7fffffe.toInt() or invertedUptime).inv())) * 140 + 16)
                val shifted = (mixed shl 13) xor mixed
                val shifted2 = shifted xor (shifted ushr 17)
                (firstResult[0] as IntArray)[0] = shifted2 xor (shifted2 shl 5)
            } else {
                firstResult = arrayOfNulls(4)
                val mixedSlot = IntArray(1)
                firstResult[0] = mixedSlot
                val valueSlot = IntArray(1)
                firstResult[1] = valueSlot
                val checkSlot = IntArray(1)
                firstResult[2] = checkSlot
                valueSlot[0] = value
                checkSlot[0] = value
                firstResult[3] = null
                val mixed = seed + (((0xdd755e74.toInt() or value).inv() or 0x8bd6e39) * 398 + 1071276005 +
                        ((value.inv() or 0xdd755e74.toInt()).inv() or 0x8bd6e39) * 398)
                val shifted = (mixed shl 13) xor mixed
                val shifted2 = shifted xor (shifted ushr 17)
                mixedSlot[0] = shifted2 xor (shifted2 shl 5)
            }
            if ((firstResult[2] as IntArray)[0] != value) {
                val step = flowIndex + 9
                flowStep = step % 128
                return firstResult
            }
            val set: Set<*>
            try {
                var method = ReflectionCache.lookup(1409584111)
                if (method == null) {
                    val id = (7601 - Color.blue(0)).toChar()
                    val size = 103 - AndroidCharacter.getMirror('0').code
                    val offset = 4534 - (android.os.Process.myTid() shr 22)
                    val bytes = nameBytes!!
                    val lengthOffset = bytes[49]
                    val base = (-bytes[22]).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(lengthOffset.toShort(), (lengthOffset.toInt() or 0x38).toByte().toInt(), base, name)
                    method = ReflectionCache.resolve(
                        id, size, offset, -1104190522, false, name[0] as String, arrayOf<Class<*>?>()
                    )
                }
                set = (method as Method).invoke(null) as Set<*>
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            var firstField = ReflectionCache.lookup(1926291928)
            if (firstField == null) {
                val id = ((ViewConfiguration.getFadingEdgeLength() shr 16) + 7601).toChar()
                val uptimeMillis = SystemClock.uptimeMillis()
                val size = 56 - uptimeMillis.compareTo(0L)
                val offset = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 4534
                val bytes = nameBytes!!
                val lengthOffset = (-bytes[36]).toByte()
                val base = bytes[49]
                val name = arrayOfNulls<Any>(1)
                decodeName(lengthOffset.toShort(), (lengthOffset.toInt() or 0x16).toByte().toInt(), base, name)
                firstField = ReflectionCache.resolve(id, size, offset, -1728378383, false, name[0] as String, null)
            }
            var contained = set.contains((firstField as Field).get(null))
            if (!contained) {
                var secondField = ReflectionCache.lookup(-1004150695)
                if (secondField == null) {
                    val id = (7601 - TextUtils.getTrimmedLength("")).toChar()
                    val size = 55 - View.resolveSize(0, 0)
                    val offset = TextUtils.lastIndexOf("", '0', 0) + 4535
                    val bytes = nameBytes!!
                    val lengthOffset = (-bytes[24]).toByte()
                    val start2 = (-bytes[17]).toByte()
                    val base = (-bytes[22]).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(lengthOffset.toShort(), start2.toInt(), base, name)
                    secondField = ReflectionCache.resolve(id, size, offset, 772671600, false, name[0] as String, null)
                }
                contained = set.contains((secondField as Field).get(null))
            }
            if (contained && Build.VERSION.SDK_INT == 30) {
                val step = flowIndex + 91
                flowStep = step % 128
                val result = arrayOfNulls<Any>(4)
                val mixedSlot = IntArray(1)
                result[0] = mixedSlot
                val valueSlot = IntArray(1)
                result[1] = valueSlot
                val checkSlot = IntArray(1)
                result[2] = checkSlot
                valueSlot[0] = value
                checkSlot[0] = value
                result[3] = null
                val updatedSeed = sdk30Seed * -651920046
                sdk30Seed = updatedSeed
                val invertedSeed = updatedSeed.inv()
                val mixed = seed + (39996755 + (0x2cb17039 or updatedSeed) * 614 +
                        ((0xcf773f7c.toInt() or invertedSeed).inv() or 0x20804001 or (0x1c39b0ba or invertedSeed).inv()) * -1228 +
                        ((invertedSeed or 0x3cb9f0bb).inv() or (0xeff77f7d.toInt() or invertedSeed).inv()) * 614)
                val shifted = mixed xor (mixed shl 13)
                val shifted2 = shifted xor (shifted ushr 17)
                mixedSlot[0] = shifted2 xor (shifted2 shl 5)
                return result
            }
            if ((flags and 0x20) == 0) {
                val detected = try {
                    if (Build.VERSION.SDK_INT <= 33) {
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val nameShift = 1999114635 - complexToFraction.compareTo(0.0f)
                        val nameKey = (47276 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar()
                        val propertyNameOut = arrayOfNulls<Any>(1)
                        decodeString(nameShift, "", nameKey, "", "", propertyNameOut)
                        val propertyName = (propertyNameOut[0] as String).intern()
                        val propertyValue: Any?
                        try {
                            val args = arrayOf<Any?>(propertyName)
                            var method = ReflectionCache.lookup(-1948656586)
                            if (method == null) {
                                val id = (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toChar()
                                val size = TextUtils.indexOf("", "") + 41
                                val complexToFraction1 = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val offset = 3139 - complexToFraction1.compareTo(0.0f)
                                val start2 = nameBytes!![49]
                                val name = arrayOfNulls<Any>(1)
                                decodeName(24, start2.toInt(), (start2.toInt() or 0x12).toByte(), name)
                                method = ReflectionCache.resolve(
                                    id, size, offset, 1643263007, false, name[0] as String,
                                    arrayOf<Class<*>?>(String::class.java)
                                )
                            }
                            propertyValue = (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val expectedShift = ExpandableListView.getPackedPositionType(0L) - 1198997196
                        val expectedKey = (android.os.Process.getGidForName("") + 27042).toChar()
                        val expected = arrayOfNulls<Any>(1)
                        decodeString(expectedShift, "", expectedKey, "", "", expected)
                        propertyValue!! == (expected[0] as String).intern()
                    } else {
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val nameShift = packedPositionForChild.compareTo(0L) + 1
                        val nameKey = ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 7328).toChar()
                        val propertyNameOut = arrayOfNulls<Any>(1)
                        decodeString(nameShift, "", nameKey, "", "", propertyNameOut)
                        val propertyName = (propertyNameOut[0] as String).intern()
                        val longValue: Long
                        try {
                            val args = arrayOf<Any?>(propertyName)
                            var method = ReflectionCache.lookup(125359510)
                            if (method == null) {
                                val id = (android.os.Process.myTid() shr 22).toChar()
                                val size = 38 - Color.red(0)
                                val offset = 5475 - (KeyEvent.getMaxKeyCode() shr 16)
                                val start2 = nameBytes!![49]
                                val name = arrayOfNulls<Any>(1)
                                decodeName(24, start2.toInt(), (start2.toInt() or 0x12).toByte(), name)
                                method = ReflectionCache.resolve(
                                    id, size, offset, -313311809, false, name[0] as String,
                                    arrayOf<Class<*>?>(String::class.java)
                                )
                            }
                            longValue = (method as Method).invoke(null, *args) as Long
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val constant = -166699473L
                        propertySeed *= -1894602484
                        val updatedSeed = propertySeed
                        val allOnes = -1L
                        val invertedConstant = constant xor allOnes
                        val seedLong = updatedSeed.toLong()
                        val factor = 566L
                        val invertedValue = longValue xor allOnes
                        val mixed = 567 * constant + -565 * longValue +
                                -566 * (((invertedConstant or longValue) xor allOnes) or ((invertedConstant or seedLong) xor allOnes)) +
                                ((invertedValue or constant) xor allOnes) * factor +
                                factor * ((invertedConstant or invertedValue or seedLong) xor allOnes) + 450902851
                        val myUid = android.os.Process.myUid()
                        val high = (mixed shr 32).toInt() and (384374654 +
                                ((value.inv() or 0xe784aafd.toInt()).inv() or 0x182b0000) * 446 +
                                ((0xffafaafd.toInt() or value).inv() or 0x250400a8) * 446 + 451543040)
                        val low = mixed.toInt() and (((0x8141a8f5.toInt() or myUid).inv() or 0x55290441) * 262 - 997721843 +
                                ((myUid.inv() or 0x8141a8f5.toInt()).inv() or 0x55290441) * 262)
                        if ((high or low) == 1) {
                            true
                        } else {
                            false
                        }
                    }
                } catch (e: Exception) {
                    false
                }
                if (detected) {
                    val result = arrayOfNulls<Any>(4)
                    result[0] = IntArray(1)
                    val valueSlot = IntArray(1)
                    result[1] = valueSlot
                    val checkSlot = IntArray(1)
                    result[2] = checkSlot
                    valueSlot[0] = value
                    checkSlot[0] = value xor 0xa
                    result[3] = null
                    val threadId = Thread.currentThread().id.toInt()
                    val mixed = seed + (-1982311323 + ((0xeafb94ab.toInt() or threadId).inv() or 0xc841fa16.toInt()) * -964 +
                            ((threadId.inv() or 0xeafb94ab.toInt()).inv() or 0x6a14) * -964 + 16)
                    val shifted = mixed xor (mixed shl 13)
                    val shifted2 = shifted xor (shifted ushr 17)
                    (result[0] as IntArray)[0] = shifted2 xor (shifted2 shl 5)
                    return result
                }
            }
            val result = arrayOfNulls<Any>(4)
            val mixedSlot = IntArray(1)
            result[0] = mixedSlot
            val valueSlot = IntArray(1)
            result[1] = valueSlot
            val checkSlot = IntArray(1)
            result[2] = checkSlot
            valueSlot[0] = value
            checkSlot[0] = value
            result[3] = null
            val updatedSeed = defaultSeed * 812658914
            defaultSeed = updatedSeed
            val invertedSeed = updatedSeed.inv()
            val mixed = seed + (-1073247168 + (updatedSeed or 0x36d6885b) * -859 +
                    ((updatedSeed or 0xeb3d77bd.toInt()).inv() or (0x36d6885b or invertedSeed).inv()) * 859 +
                    ((0xea14171d.toInt() or invertedSeed).inv() or 0x12960a0) * 859)
            val shifted = mixed xor (mixed shl 13)
            val shifted2 = shifted xor (shifted ushr 17)
            mixedSlot[0] = shifted2 xor (shifted2 shl 5)
            return result
        }

        private fun decodeShortName(base: Short, count: Short, start: Short): String {
            val bytes = shortNameBytes
            var current = base + 112
            var position = start * 2 + 4
            val last = count * 3
            val out = ByteArray(last + 1)
            var index: Int
            if (bytes == null) {
                current = last + -position
                position++
                index = 0
            } else {
                index = 0
            }
            while (true) {
                out[index] = current.toByte()
                val nextIndex = index + 1
                if (index == last) {
                    return java.lang.String(out, 0).toString()
                }
                current += -bytes!![position]
                position++
                index = nextIndex
            }
        }

        private fun decodeName(lengthOffset: Short, start: Int, base: Byte, output: Array<Any?>) {
            var position = 60 - start
            val bytes = nameBytes
            var current = base * 2 + 65
            val out = ByteArray(26 - lengthOffset)
            val last = 25 - lengthOffset
            var index = -1
            if (bytes == null) {
                var nextPosition = position
                nextPosition++
                current = last + -position - 3
                position = nextPosition
                index = -1
            }
            while (true) {
                index++
                out[index] = current.toByte()
                if (index == last) {
                    output[0] = java.lang.String(out, 0).toString()
                    return
                }
                val next = bytes!![position]
                position++
                current = current + -next - 3
            }
        }

        @JvmStatic
        fun initNameBytes() {
            nameBytes = byteArrayOf()
            nameBytesKey = 211
        }

        @JvmStatic
        fun initShortNameBytes() {
            shortNameBytes = byteArrayOf()
            shortNameBytesKey = 236
        }
    }
}
