/*
 * Holds one license record as read-only fields mapped to short JSON keys through Gson's
 * SerializedName, and adds a few getters plus hand-written equals, hashCode and toString. The
 * companion object keeps static tables and four step counters. The getters and the two decoding
 * helpers advance these counters, so every instance and thread shares that state. Only toString
 * calls the decoding helpers. Each field label it prints comes either from decodeInts, a
 * sixteen-round block transform over packed ints, or from decodeChars, a per-character transform
 * over the char table. Both helpers reach their arithmetic through methods looked up in
 * MethodRegistry and called by reflection, and decodeBytes builds the short strings passed to
 * MethodRegistry.resolve.
 */
package io.unico.internal

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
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
import io.unico.sdk.capture.BlockMixer

/**
 * Every property is private and read-only, and lmAddress is the only nullable one. Explicit
 * getters exist here only for issuedAt, isSuspended, lmdDate, lmAddress, appId and expiresAt. The
 * constructor is private, so code outside this class cannot call it. Each SerializedName key is
 * the JSON name Gson uses for that field.
 */
data class OzActionCompanion private constructor(
   @SerializedName("iat") private val issuedAt: Long,
   @SerializedName("fp") private val fingerprint: String,
   @SerializedName("fms") private val licenseManager: String,
   @SerializedName("key") private val key: String,
   @SerializedName("type") private val type: String,
   @SerializedName("name") private val name: String,
   @SerializedName("email") private val email: String,
   @SerializedName("company") private val company: String,
   @SerializedName("on") private val organizationName: String,
   @SerializedName("oa") private val organizationAddress: String,
   @SerializedName("os") private val osName: String,
   @SerializedName("aa") private val activatedAt: Long,
   @SerializedName("ta") private val trialAt: Long,
   @SerializedName("ld") private val licenseDate: Long,
   @SerializedName("ls") private val licenseStatus: String,
   @SerializedName("suspended") private val isSuspended: Boolean,
   @SerializedName("dcv") private val deviceCheckValid: Boolean,
   @SerializedName("pmd") private val pmdDate: String,
   @SerializedName("lmd") private val lmdDate: String,
   @SerializedName("lma") private val lmAddress: String?,
   @SerializedName("umd") private val umdDate: String,
   @SerializedName("amd") private val amdDate: String,
   @SerializedName("ama") private val amaAddress: String,
   @SerializedName("mp") private val mediaPath: String,
   @SerializedName("ssi") private val serverSyncIndex: Long,
   @SerializedName("aco") private val acoCount: Long,
   @SerializedName("token_usage") private val tokenUsage: String,
   @SerializedName("fc") private val fileCount: Long,
   @SerializedName("orv") private val orderVersion: Long,
   @SerializedName("offline") private val offline: Boolean,
   @SerializedName("accountid") private val accountId: String,
   @SerializedName("pid") private val projectId: String,
   @SerializedName("lid") private val licenseId: String,
   @SerializedName("aid") private val appId: String,
   @SerializedName("lcat") private val lcat: Long,
   @SerializedName("eat") private val expiresAt: Long,
   @SerializedName("leat") private val lastExpiresAt: Long,
   @SerializedName("laat") private val lastAccessedAt: Long,
   @SerializedName("ssgpeat") private val ssgpeat: Long,
   @SerializedName("marv") private val marv: String,
   @SerializedName("pvff") private val pvff: String,
   @SerializedName("pvn") private val pvn: String,
   @SerializedName("pvdn") private val pvdn: String
) {
    // Everything here is static, so all instances and threads share it, and nothing coordinates
    // updates made from different threads.
    companion object {
        // Control-flow counters updated throughout the class.
        private var stepCounter: Int = 0
        /**
         * Each update to these four counters adds a positive literal to a counter and takes the
         * sum modulo 128, and the counters start at 0 or 1, so each stays within 0..127. Only the
         * companion helpers write stepCounter and stepLimit, and only instance methods write the
         * Alt pair.
         */
        private var stepLimit: Int = 1
        private var stepCounterAlt: Int = 0
        private var stepLimitAlt: Int = 1
        /**
         * decodeChars reads this table at offset + i for output position i, so each call needs
         * offset + length to stay within its size.
         */
        private var chars: CharArray = charArrayOf()
        /**
         * Source of the round keys in decodeInts; every entry passes through a reflected
         * int-to-int conversion before it is used.
         */
        private var ints: IntArray? = intArrayOf()
        /**
         * decodeBytes reads these byte increments only when its count argument is above zero;
         * initKey sets the field.
         */
        private var keyBytes: ByteArray? = null
        private var keyOffset: Int = 0
        /**
         * Passed unchanged as the seed argument of the per-character mixing method in decodeChars.
         */
        private var base_value_0: Long = -779804637292533487L
        /**
         * Runs during class initialization, before any helper can read keyBytes.
         */
        init {
            initKey()
        }

        private fun initKey() {
            keyBytes = byteArrayOf()
            keyOffset = 80
        }

        // Decodes a string from packed int blocks using the converted key table and runtime-resolved methods.
        private fun decodeInts(values: IntArray, key: Int, out: Array<Any?>) {
            val checker = 2 % 2
            // HashState carries blockIndex, left and right, and the same object is handed to the
            // reflected round and advance methods so they can read and change the block state.
            val ctx = HashState()

            val buffer = CharArray(4)
            // Two output chars per input int, because each int supplies a high and a low 16-bit
            // char.
            val result = CharArray(values.size * 2)

            // Only the size of this converted copy is used, as keyLength below; the round keys
            // themselves come from the second conversion of ints.
            var currentKey: IntArray? = ints
            if (currentKey != null) {
                val step = stepLimit + 115
                stepCounter = step % 128
                val size = currentKey.size
                val converted = IntArray(size)
                var idx = if (step % 2 != 0) 1 else 0
                while (idx < size) {
                    val inner = stepLimit + 11
                    stepCounter = inner % 128
                    val parity = inner % 2
                    val originalValue = currentKey[idx]
                    val convertedValue = try {
                        val args = arrayOf<Any?>(originalValue)
                        // The method is fetched by numeric id. resolve is called with the computed
                        // arguments only when find returns null, and either way the method is
                        // invoked as a static method with a null receiver.
                        var method: Any? = MethodRegistry.find(-1316979686)
                        if (method == null) {
                            method = MethodRegistry.resolve(
                                (ViewConfiguration.getScrollDefaultDelay() shr 16) + 333,
                                (KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar(),
                                45 - TextUtils.getOffsetAfter("", 0), -93899930, false, "",
                                arrayOf<Class<*>>(Integer.TYPE))
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        // Method.invoke wraps anything the target throws in
                        // InvocationTargetException, so rethrowing the cause hands callers the
                        // original exception. A throwable with no cause is rethrown as it is.
                        throw e.cause ?: e
                    }
                    converted[idx] = convertedValue
                    idx++
                }
                currentKey = converted
            }
            // keyLength must be at least 18, because the rounds read roundKeys[0] to roundKeys[15]
            // and the closing step reads roundKeys[16] and roundKeys[17].
            val keyLength = currentKey!!.size
            val roundKeys = IntArray(keyLength)
            // The second pass over ints uses the same method id and parameter type as the first,
            // and its result is what gets copied into roundKeys.
            var sourceKey: IntArray? = ints
            if (sourceKey != null) {
                val step = stepCounter + 17
                stepLimit = step % 128
                val parity = step % 2
                val size = sourceKey.size
                val converted = IntArray(size)
                for (idx in 0 until size) {
                    val inner = stepCounter + 107
                    stepLimit = inner % 128
                    val innerParity = inner % 2
                    val originalValue = sourceKey[idx]
                    val convertedValue = try {
                        val args = arrayOf<Any?>(originalValue)
                        var method: Any? = MethodRegistry.find(-1316979686)
                        if (method == null) {
                            val first = 333 - View.combineMeasuredStates(0, 0)
                            val second = (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
                            val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                            method = MethodRegistry.resolve(first, second,
                                46 - (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1),
                                -93899930, false, "", arrayOf<Class<*>>(Integer.TYPE))
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    converted[idx] = convertedValue
                }
                val tail = stepLimit + 11
                stepCounter = tail % 128
                val tailParity = tail % 2
                sourceKey = converted
            }
            System.arraycopy(sourceKey, 0, roundKeys, 0, keyLength)

            // Each pass handles one 64-bit block made of values[blockIndex] and values[blockIndex
            // + 1], so values.size must be even.
            ctx.blockIndex = 0
            while (ctx.blockIndex < values.size) {

                buffer[0] = (values[ctx.blockIndex] shr 16).toChar()
                buffer[1] = values[ctx.blockIndex].toChar()
                buffer[2] = (values[ctx.blockIndex + 1] shr 16).toChar()
                buffer[3] = values[ctx.blockIndex + 1].toChar()
                // left and right are rebuilt from the four chars, so they equal the two input
                // ints. For example, 0x00410042 splits into 0x0041 and 0x0042 and rejoins as (0x41
                // shl 16) + 0x42 = 0x00410042.
                ctx.left = (buffer[0].code shl 16) + buffer[1].code
                ctx.right = (buffer[2].code shl 16) + buffer[3].code

                // BlockMixer.reverse runs on roundKeys once before the rounds and again after
                // them. Each block's rounds therefore see the array after one call, and the next
                // block starts from the array after two.
                BlockMixer.reverse(roundKeys)
                var round = 0
                // Sixteen Feistel rounds. In each, left is keyed with roundKeys[round] and passed
                // through BlockMixer.mix, the reflected method turns that into the new right half,
                // and the old right half becomes left.
                while (round < 16) {
                    ctx.left = ctx.left xor roundKeys[round]
                    val mixed = BlockMixer.mix(ctx.left)
                    val newRight = try {
                        // ctx is passed three times next to the mixed value, so the method can
                        // read the current halves from it, and its Int result becomes the next
                        // right half.
                        val args = arrayOf<Any?>(ctx, mixed, ctx, ctx)
                        var method: Any? = MethodRegistry.find(817702019)
                        if (method == null) {
                            val first = 2099 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                            val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val second = (1 - (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1)).toChar()
                            val third = 32 - ((Process.getThreadPriority(0) + 20) shr 6)
                            val zero: Byte = 0
                            // With count 0, decodeBytes(0, 0, -1) yields a one-character string
                            // built from the byte 120 - 0, which resolve receives as its string
                            // argument.
                            method = MethodRegistry.resolve(first, second, third, 2069523455, false,
                                decodeBytes(zero, zero.toInt(), zero - 1),
                                arrayOf<Class<*>>(Any::class.java, Integer.TYPE, Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Moving right into left before assigning the new value is the Feistel swap;
                    // reversing these two lines would lose the old right half.
                    ctx.left = ctx.right
                    ctx.right = newRight
                    round++

                    val steps = stepCounter + 115
                    stepLimit = steps % 128
                    val okCheck = steps % 2
                }

                // Undoes the swap made by the last round, then XORs roundKeys[16] into right and
                // roundKeys[17] into left as the closing step.
                val tmp = ctx.left
                ctx.left = ctx.right
                ctx.right = tmp
                ctx.right = ctx.right xor roundKeys[16]
                ctx.left = ctx.left xor roundKeys[17]
                // toChar keeps only the low 16 bits, so shr and ushr give the same char here. For
                // example, 0x80000001 ushr 16 is 0x8000, and shr 16 is 0xFFFF8000, which also
                // narrows to 0x8000.
                buffer[0] = (ctx.left ushr 16).toChar()
                buffer[1] = ctx.left.toChar()
                buffer[2] = (ctx.right ushr 16).toChar()
                buffer[3] = ctx.right.toChar()

                BlockMixer.reverse(roundKeys)
                // The output slots blockIndex*2 to blockIndex*2+3 mirror the input two-for-one.
                // With four ints, the blocks at index 0 and 2 fill result[0..3] and result[4..7]
                // of the 8-char array, which only works if blockIndex moves by 2 per block.
                result[ctx.blockIndex * 2] = buffer[0]
                result[ctx.blockIndex * 2 + 1] = buffer[1]
                result[ctx.blockIndex * 2 + 2] = buffer[2]
                result[ctx.blockIndex * 2 + 3] = buffer[3]

                // The resolved method advances the block index.
                try {
                    val args = arrayOf<Any?>(ctx, ctx)
                    // The outer while exits only after this call has moved blockIndex to
                    // values.size or beyond.
                    var method: Any? = MethodRegistry.find(-2098456122)
                    if (method == null) {
                        val first = 3516 - ((Process.getThreadPriority(0) + 20) shr 6)
                        val second = (Process.myTid() shr 22).toChar()
                        val third = (ViewConfiguration.getLongPressTimeout() shr 16) + 45
                        val zero: Byte = 0
                        val shift = zero + 3
                        method = MethodRegistry.resolve(first, second, third, -922003782, false,
                            decodeBytes(zero, shift, shift - 4),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // key must not exceed result.size. For example, four ints give 8 chars, and key 6
            // keeps the first 6.
            val s = String(result, 0, key)

            val step = stepCounter + 27
            stepLimit = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }

            out[0] = s
        }

        // Builds a method-name string from the key bytes.
        private fun decodeBytes(count: Byte, start: Int, offset: Int): String {
            // value starts at 120 - start and index at offset + 4. Because index is incremented
            // before each write, the first key byte added is keyBytes[offset + 5], and one more is
            // added after every byte except the last.
            var value = 120 - start
            // last = count * 3, so the result has count * 3 + 1 bytes. Every call in this class
            // passes count 0, so the loop writes a single byte and returns before reading
            // keyBytes.
            val last = count * 3
            var index = offset + 4
            val data = keyBytes
            val bytes = ByteArray(last + 1)
            var position: Int
            if (data == null) {
                value = index + last
                position = 0
            } else {
                position = 0
            }
            while (true) {
                index++
                bytes[position] = value.toByte()
                val next = position + 1
                if (position == last) {
                    // The String(byte[], hibyte) constructor with hibyte 0 turns each byte b into
                    // the char b and 0xff. The byte 120 becomes char code 120, and negative bytes
                    // map to 128..255.
                    return java.lang.String(bytes, 0) as String
                }
                value += data!![index]
                position = next
            }
        }

        // Decodes a string from the character table via runtime-resolved methods.
        private fun decodeChars(key: Char, length: Int, offset: Int, out: Array<Any?>) {
            val checker = 2 % 2
            // IndexHolder.index is the loop index, and a reflected method advances it. Both loops
            // below use that same method, so result and buffer are filled at matching positions.
            val state = IndexHolder()
            // Holds one Long per output char; the first loop fills it and the second narrows each
            // value to a char.
            val result = LongArray(length)
            state.index = 0
            while (state.index < length) {
                val s = stepCounter + 43
                stepLimit = s % 128
                val parity = s % 2
                val position = state.index
                val encoded = chars[offset + position]
                // The first reflected step turns the table char's code into a Long.
                val decoded = try {
                    val args = arrayOf<Any?>(encoded.code)
                    var method: Any? = MethodRegistry.find(-636698017)
                    if (method == null) {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        // For any thread time of zero or more, the sign term is 1, so first is
                        // 2883.
                        val first = 2884 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
                        val second = (ExpandableListView.getPackedPositionType(0L) + 5487).toChar()
                        val third = Gravity.getAbsoluteGravity(0, 0) + 36
                        val zero: Byte = 0
                        method = MethodRegistry.resolve(first, second, third, -1846833885, false,
                            decodeBytes(zero, zero.toInt() or 0x15, -1), arrayOf<Class<*>>(Integer.TYPE))
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val index = position.toLong()
                val seed = base_value_0
                // The second step gets the Long, the position, the seed base_value_0 and key.code,
                // so its output can depend on position, seed and key as well as on the table char.
                val mixed = try {
                    val args = arrayOf<Any?>(decoded, index, seed, key.code)
                    var method: Any? = MethodRegistry.find(1910872878)
                    if (method == null) {
                        val first = TextUtils.indexOf("", "", 0) + 1900
                        val nanos = SystemClock.elapsedRealtimeNanos()
                        val second = ((if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1) + 5220).toChar()
                        val uptime = SystemClock.uptimeMillis()
                        val third = 72 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)
                        val zero: Byte = 0
                        method = MethodRegistry.resolve(first, second, third, 973263954, false,
                            decodeBytes(zero, zero.toInt() or 0x16, -1),
                            arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE, Integer.TYPE))
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Stored by position rather than appended, so the slot written follows whatever
                // index the advancing method leaves in state.
                result[position] = mixed
                // The resolved method advances the index.
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method: Any? = MethodRegistry.find(-1584759742)
                    if (method == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val first = 2685 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                        val second = Color.green(0).toChar()
                        val third = 39 - TextUtils.lastIndexOf("", '0', 0, 0)
                        val zero: Byte = 0
                        method = MethodRegistry.resolve(first, second, third, -361942210, false,
                            decodeBytes(zero, zero.toInt() or 0x17, -1),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The second pass narrows each Long to a char; toInt().toChar() keeps the low 16 bits,
            // so 0x10041L becomes 0x0041.
            val buffer = CharArray(length)
            // Reset so the same advancing method walks the buffer from 0 again.
            state.index = 0
            var step = stepLimit + 87
            stepCounter = step % 128
            while (true) {
                val parity = step % 2
                // Returns only once the index reaches length. With length 0 it returns an empty
                // string at once, without resolving any method.
                if (state.index >= length) {
                    out[0] = String(buffer)
                    return
                }
                buffer[state.index] = result[state.index].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method: Any? = MethodRegistry.find(-1584759742)
                    if (method == null) {
                        val first = 2685 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                        val second = TextUtils.getOffsetBefore("", 0).toChar()
                        val third = 40 - TextUtils.indexOf("", "", 0, 0)
                        val zero: Byte = 0
                        method = MethodRegistry.resolve(first, second, third, -361942210, false,
                            decodeBytes(zero, zero.toInt() or 0x17, -1),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                step = stepCounter + 49
                stepLimit = step % 128
            }
        }

    }

    // Returns issuedAt and advances the Alt counters. Like the other getters, it reads one of the
    // shared Alt counters, so calls on any instance change what the next call sees.
    fun getIssuedAt(): Long {
        val checker = 2 % 2
        val step = stepCounterAlt + 23
        var next = step % 128
        stepLimitAlt = next
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        val value = issuedAt
        next += 113
        stepCounterAlt = next % 128
        val parity = next % 2
        return value
    }

    // Returns the suspended flag after advancing stepCounterAlt from stepLimitAlt.
    fun isSuspended(): Boolean {
        val checker = 2 % 2
        val step = stepLimitAlt + 97
        stepCounterAlt = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return isSuspended
    }

    // Returns lmdDate. Both updates start from the stepLimitAlt value read on entry, so the second
    // write to stepCounterAlt replaces the first.
    fun getLmdDate(): String {
        val checker = 2 % 2
        val current = stepLimitAlt
        val step = current + 19
        stepCounterAlt = step % 128
        val parity = step % 2
        val value = lmdDate
        val after = current + 83
        stepCounterAlt = after % 128
        val afterParity = after % 2
        return value
    }

    // Can return null, since lmAddress is the only nullable field. Both writes to stepLimitAlt
    // start from the stepCounterAlt read on entry.
    fun getLmAddress(): String? {
        val checker = 2 % 2
        val current = stepCounterAlt
        val step = current + 3
        stepLimitAlt = step % 128
        val parity = step % 2
        val value = lmAddress
        val after = current + 1
        stepLimitAlt = after % 128
        val afterParity = after % 2
        return value
    }

    // Returns appId and writes stepCounterAlt twice from the stepLimitAlt read on entry.
    fun getAppId(): String {
        val checker = 2 % 2
        var current = stepLimitAlt
        val step = current + 115
        stepCounterAlt = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        val value = appId
        current += 29
        stepCounterAlt = current % 128
        val parity = current % 2
        return value
    }

    // Returns expiresAt and sets stepLimitAlt from the stepCounterAlt read on entry.
    fun getExpiresAt(): Long {
        val checker = 2 % 2
        val current = stepCounterAlt
        val step = current + 81
        stepLimitAlt = step % 128
        val parity = step % 2
        val value = expiresAt
        val after = current + 85
        stepLimitAlt = after % 128
        if (after % 2 == 0) {
            val fail = 85 / 0
        }
        return value
    }

    // Identity returns true, and any object that is not an OzActionCompanion, including null,
    // gives false. Fields are compared in declaration order with Kotlin ==, and true is reached
    // only after all 43 match. A mismatch on type, activatedAt, licenseStatus, isSuspended,
    // tokenUsage, fileCount or lcat takes a counter step and falls through to the final false.
    override fun equals(other: Any?): Boolean {
        val checker = 2 % 2

        if (this === other) return true
        if (other !is OzActionCompanion) return false

        if (issuedAt != other.issuedAt) return false
        if (fingerprint != other.fingerprint) return false
        if (licenseManager != other.licenseManager) return false
        if (key != other.key) return false
        // zis records the counter sum for whichever mismatch branch assigned it, and every path
        // that assigns it ends in the final return false.
        val zis: Int
        if (type == other.type) {
            if (name != other.name) return false
            if (email != other.email) return false
            if (company != other.company) return false
            if (organizationName != other.organizationName) return false
            if (organizationAddress != other.organizationAddress) return false
            if (osName != other.osName) return false
            if (activatedAt != other.activatedAt) {
                zis = stepLimitAlt + 69
                stepCounterAlt = zis % 128
            } else {
                if (trialAt != other.trialAt) return false
                if (licenseDate != other.licenseDate) return false
                if (licenseStatus != other.licenseStatus) {
                    zis = stepCounterAlt + 39
                    stepLimitAlt = zis % 128
                } else if (isSuspended != other.isSuspended) {
                    zis = stepCounterAlt + 73
                    stepLimitAlt = zis % 128
                } else {
                    if (deviceCheckValid != other.deviceCheckValid) {
                        val flagStep = stepCounterAlt + 73
                        stepLimitAlt = flagStep % 128
                        return flagStep % 2 == 0
                    }
                    if (pmdDate != other.pmdDate) return false
                    if (lmdDate != other.lmdDate) return false
                    // lmAddress uses Kotlin ==, so two nulls match, and null against any address
                    // does not.
                    if (lmAddress != other.lmAddress) return false
                    if (umdDate != other.umdDate) return false
                    if (amdDate != other.amdDate) return false
                    if (amaAddress != other.amaAddress) {
                        val addressStep = stepLimitAlt + 73
                        stepCounterAlt = addressStep % 128
                        return addressStep % 2 != 0
                    }
                    if (mediaPath != other.mediaPath) return false
                    if (serverSyncIndex != other.serverSyncIndex) return false
                    if (acoCount != other.acoCount) return false
                    if (tokenUsage != other.tokenUsage) {
                        zis = stepCounterAlt + 103
                        stepLimitAlt = zis % 128
                    } else {
                        if (fileCount != other.fileCount) {
                            zis = stepLimitAlt + 13
                        } else {
                            if (orderVersion != other.orderVersion) return false
                            if (offline != other.offline) return false
                            if (accountId != other.accountId) return false
                            if (projectId != other.projectId) return false
                            if (licenseId != other.licenseId) return false
                            if (appId != other.appId) return false
                            if (lcat == other.lcat) {
                                if (expiresAt != other.expiresAt) return false
                                if (lastExpiresAt != other.lastExpiresAt) {
                                    val expiryStep = stepCounterAlt + 85
                                    stepLimitAlt = expiryStep % 128
                                    return expiryStep % 2 == 0
                                }
                                if (lastAccessedAt != other.lastAccessedAt) return false
                                if (ssgpeat != other.ssgpeat) return false
                                if (marv != other.marv) return false
                                if (pvff != other.pvff) return false
                                if (pvn != other.pvn) return false
                                if (pvdn != other.pvdn) return false

                                return true
                            }
                            zis = stepLimitAlt + 91
                        }
                        stepCounterAlt = zis % 128
                    }
                }
            }
        } else {
            zis = stepCounterAlt + 41
            stepLimitAlt = zis % 128
        }
        val parity = zis % 2
        return false
    }

    // Folds all 43 fields in declaration order with result = 31 * result + h, wrapping on Int
    // overflow. equals returns true only when every field matches, so equal objects get the same
    // hash.
    override fun hashCode(): Int {
        val checker = 2 % 2

        // Long.hashCode is (v xor (v ushr 32)).toInt(), so issuedAt = 1 starts result at 1, and
        // the next step gives 31 + fingerprint.hashCode().
        var result = issuedAt.hashCode()
        result = 31 * result + fingerprint.hashCode()
        result = 31 * result + licenseManager.hashCode()
        result = 31 * result + key.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + email.hashCode()
        result = 31 * result + company.hashCode()
        result = 31 * result + organizationName.hashCode()
        result = 31 * result + organizationAddress.hashCode()
        result = 31 * result + osName.hashCode()
        result = 31 * result + activatedAt.hashCode()
        result = 31 * result + trialAt.hashCode()
        result = 31 * result + licenseDate.hashCode()
        result = 31 * result + licenseStatus.hashCode()

        // A boolean contributes 1 or 0, and the counter step inside the branch leaves t at 1.
        var t = if (isSuspended) 1 else 0
        if (t != 0) {
            val t0 = stepLimitAlt + 89
            stepCounterAlt = t0 % 128
            val parity = t0 % 2
            t = 1
        }
        result = 31 * result + t

        var d = if (deviceCheckValid) 1 else 0
        if (d != 0) {
            val t0 = stepLimitAlt + 29
            stepCounterAlt = t0 % 128
            if (t0 % 2 != 0) {
                val unit = 5 / 5
            }
            d = 1
        }
        result = 31 * result + d

        result = 31 * result + pmdDate.hashCode()
        result = 31 * result + lmdDate.hashCode()
        val addressHash: Int
        // A null lmAddress contributes 0, the same as an address whose hashCode is 0.
        if (lmAddress == null) {
            val t0 = stepCounterAlt + 11
            stepLimitAlt = t0 % 128
            val parity = t0 % 2
            addressHash = 0
        } else {
            addressHash = lmAddress.hashCode()
        }
        result = 31 * result + addressHash

        result = 31 * result + umdDate.hashCode()
        result = 31 * result + amdDate.hashCode()
        result = 31 * result + amaAddress.hashCode()
        result = 31 * result + mediaPath.hashCode()
        result = 31 * result + serverSyncIndex.hashCode()
        result = 31 * result + acoCount.hashCode()
        result = 31 * result + tokenUsage.hashCode()
        result = 31 * result + fileCount.hashCode()
        result = 31 * result + orderVersion.hashCode()

        // offline contributes 1 or 0 directly, with no counter step.
        result = 31 * result + (if (offline) 1 else 0)

        result = 31 * result + accountId.hashCode()
        result = 31 * result + projectId.hashCode()
        result = 31 * result + licenseId.hashCode()
        result = 31 * result + appId.hashCode()
        result = 31 * result + lcat.hashCode()
        result = 31 * result + expiresAt.hashCode()
        result = 31 * result + lastExpiresAt.hashCode()
        result = 31 * result + lastAccessedAt.hashCode()
        result = 31 * result + ssgpeat.hashCode()
        result = 31 * result + marv.hashCode()
        result = 31 * result + pvff.hashCode()
        result = 31 * result + pvn.hashCode()
        result = 31 * result + pvdn.hashCode()
        return result
    }

    // Appends each field's label and then its value for all 43 fields in declaration order, and
    // closes with ')'. Each label comes from decodeInts or decodeChars through a one-element out
    // array and is interned, so repeated calls share one String per label. The arguments combine
    // literals with platform calls on fixed inputs or with sign tests of clock readings, and those
    // values become the table offset, length and key.
    override fun toString(): String {
        val checker = 2 % 2
        val builder = StringBuilder()

        val label1 = arrayOfNulls<Any>(1)
        decodeInts(intArrayOf(), TextUtils.indexOf("", "", 0, 0) + 25, label1)
        builder.append((label1[0] as String).intern()).append(issuedAt)

        val threadTime = SystemClock.currentThreadTimeMillis()
        val label2 = arrayOfNulls<Any>(1)
        // With a thread time of zero or more, the key is 1 + 50383 = 50384. Both shifts are 0 for
        // any timeout below 65536 ms, giving length 5 and offset 0.
        decodeChars(((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 50383).toChar(),
            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 5,
            ViewConfiguration.getJumpTapTimeout() shr 16, label2)
        builder.append((label2[0] as String).intern()).append(fingerprint)

        val label3 = arrayOfNulls<Any>(1)
        decodeInts(intArrayOf(), (ViewConfiguration.getPressedStateDuration() shr 16) + 6, label3)
        builder.append((label3[0] as String).intern()).append(licenseManager)

        val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
        val label4 = arrayOfNulls<Any>(1)
        decodeChars((ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(),
            54 - AndroidCharacter.getMirror('0').code,
            6 - (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1), label4)
        builder.append((label4[0] as String).intern()).append(key)

        val label5 = arrayOfNulls<Any>(1)
        // (getThreadPriority(0) + 20) shr 6 is 0 across the -20..19 priority range, so the length
        // is 7.
        decodeChars(((KeyEvent.getMaxKeyCode() shr 16) + 3294).toChar(),
            7 - ((Process.getThreadPriority(0) + 20) shr 6),
            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 11, label5)
        builder.append((label5[0] as String).intern()).append(type)

        val label6 = arrayOfNulls<Any>(1)
        decodeInts(intArrayOf(), TextUtils.indexOf("", "", 0) + 7, label6)
        builder.append((label6[0] as String).intern()).append(name)

        val pointLength = PointF.length(0.0f, 0.0f)
        val uptime = SystemClock.uptimeMillis()
        val label7 = arrayOfNulls<Any>(1)
        // PointF.length(0, 0) is 0, so the key char is 0. The length is 8 when getKeyRepeatDelay()
        // is below 65536, and the offset is 18 while uptime is positive.
        decodeChars((if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar(),
            8 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
            (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1) + 17, label7)
        builder.append((label7[0] as String).intern()).append(email)

        val label8 = arrayOfNulls<Any>(1)
        decodeInts(intArrayOf(), 10 - (ViewConfiguration.getMaximumFlingVelocity() shr 16), label8)
        builder.append((label8[0] as String).intern()).append(company)

        val label9 = arrayOfNulls<Any>(1)
        decodeInts(intArrayOf(), (KeyEvent.getMaxKeyCode() shr 16) + 5, label9)
        builder.append((label9[0] as String).intern()).append(organizationName)

        val label10 = arrayOfNulls<Any>(1)
        decodeInts(intArrayOf(), (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 5, label10)
        builder.append((label10[0] as String).intern()).append(organizationAddress)

        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val label11 = arrayOfNulls<Any>(1)
        decodeInts(intArrayOf(), 5 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1), label11)
        builder.append((label11[0] as String).intern()).append(osName)

        val label12 = arrayOfNulls<Any>(1)
        decodeInts(intArrayOf(), Color.alpha(0) + 5, label12)
        builder.append((label12[0] as String).intern()).append(activatedAt)

        val actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        val label13 = arrayOfNulls<Any>(1)
        decodeChars(((if (actionTimeout < 0L) -1 else if (actionTimeout == 0L) 0 else 1) - 1).toChar(),
            (KeyEvent.getMaxKeyCode() shr 16) + 5,
            Drawable.resolveOpacity(0, 0) + 26, label13)
        builder.append((label13[0] as String).intern()).append(trialAt)

        val packedGroup = ExpandableListView.getPackedPositionForGroup(0)
        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val label14 = arrayOfNulls<Any>(1)
        decodeChars(((if (packedGroup < 0L) -1 else if (packedGroup == 0L) 0 else 1) + 34772).toChar(),
            5 - (KeyEvent.getMaxKeyCode() shr 16),
            31 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1), label14)
        builder.append((label14[0] as String).intern()).append(licenseDate)

        val label15 = arrayOfNulls<Any>(1)
        decodeInts(intArrayOf(), 5 - TextUtils.getTrimmedLength(""), label15)
        builder.append((label15[0] as String).intern()).append(licenseStatus)

        val label16 = arrayOfNulls<Any>(1)
        decodeInts(intArrayOf(), 12 - TextUtils.getOffsetAfter("", 0), label16)
        builder.append((label16[0] as String).intern()).append(isSuspended)

        val label17 = arrayOfNulls<Any>(1)
        decodeInts(intArrayOf(), TextUtils.getTrimmedLength("") + 6, label17)
        builder.append((label17[0] as String).intern()).append(deviceCheckValid)

        val label18 = arrayOfNulls<Any>(1)
        decodeChars((ViewConfiguration.getEdgeSlop() shr 16).toChar(),
            (Process.myTid() shr 22) + 6,
            84 - AndroidCharacter.getMirror('0').code, label18)
        builder.append((label18[0] as String).intern()).append(pmdDate)

        val nanos = SystemClock.elapsedRealtimeNanos()
        val label19 = arrayOfNulls<Any>(1)
        decodeChars((2370 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar(),
            (ViewConfiguration.getFadingEdgeLength() shr 16) + 6,
            43 - (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1), label19)
        builder.append((label19[0] as String).intern()).append(lmdDate)

        val label20 = arrayOfNulls<Any>(1)
        decodeChars(((ViewConfiguration.getPressedStateDuration() shr 16) + 58304).toChar(),
            5 - TextUtils.indexOf("", '0'),
            47 - ImageFormat.getBitsPerPixel(0), label20)
        // StringBuilder.append writes the text null for a null lmAddress.
        builder.append((label20[0] as String).intern()).append(lmAddress)

        val label21 = arrayOfNulls<Any>(1)
        // Four packed ints give an 8-char result. With getMaxKeyCode() below 65536 the shift is 0,
        // so key 6 keeps the first 6 chars.
        decodeInts(intArrayOf(-1985453907, -1584077316, -359459857, 292458703),
            6 - (KeyEvent.getMaxKeyCode() shr 16), label21)
        builder.append((label21[0] as String).intern()).append(umdDate)

        val actionTimeout2 = ViewConfiguration.getGlobalActionKeyTimeout()
        val label22 = arrayOfNulls<Any>(1)
        decodeChars((32487 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar(),
            7 - (if (actionTimeout2 < 0L) -1 else if (actionTimeout2 == 0L) 0 else 1),
            53 - ExpandableListView.getPackedPositionChild(0L), label22)
        builder.append((label22[0] as String).intern()).append(amdDate)

        val maxVolume = AudioTrack.getMaxVolume()
        val label23 = arrayOfNulls<Any>(1)
        decodeChars(KeyEvent.normalizeMetaState(0).toChar(),
            7 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
            (ViewConfiguration.getTapTimeout() shr 16) + 60, label23)
        builder.append((label23[0] as String).intern()).append(amaAddress)

        val label24 = arrayOfNulls<Any>(1)
        decodeChars((37534 - TextUtils.getOffsetBefore("", 0)).toChar(),
            4 - MotionEvent.axisFromString(""),
            ExpandableListView.getPackedPositionChild(0L) + 67, label24)
        builder.append((label24[0] as String).intern()).append(mediaPath)

        val label25 = arrayOfNulls<Any>(1)
        decodeInts(intArrayOf(), 6 - Drawable.resolveOpacity(0, 0), label25)
        builder.append((label25[0] as String).intern()).append(serverSyncIndex)

        val elapsed = SystemClock.elapsedRealtime()
        val label26 = arrayOfNulls<Any>(1)
        decodeInts(intArrayOf(), 7 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1), label26)
        builder.append((label26[0] as String).intern()).append(acoCount)

        val label27 = arrayOfNulls<Any>(1)
        decodeInts(intArrayOf(), 14 - (ViewConfiguration.getKeyRepeatDelay() shr 16), label27)
        builder.append((label27[0] as String).intern()).append(tokenUsage)

        val zoomTimeout2 = ViewConfiguration.getZoomControlsTimeout()
        val minVolume = AudioTrack.getMinVolume()
        val nanos2 = SystemClock.elapsedRealtimeNanos()
        val label28 = arrayOfNulls<Any>(1)
        decodeChars(((if (zoomTimeout2 < 0L) -1 else if (zoomTimeout2 == 0L) 0 else 1) - 1).toChar(),
            5 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
            72 - (if (nanos2 < 0L) -1 else if (nanos2 == 0L) 0 else 1), label28)
        builder.append((label28[0] as String).intern()).append(fileCount)

        val label29 = arrayOfNulls<Any>(1)
        // While getScrollBarSize() is below 256 the shift is 0, so the key char is 3086.
        decodeChars(((ViewConfiguration.getScrollBarSize() shr 8) + 3086).toChar(),
            5 - TextUtils.indexOf("", '0'),
            76 - Drawable.resolveOpacity(0, 0), label29)
        builder.append((label29[0] as String).intern()).append(orderVersion)

        val label30 = arrayOfNulls<Any>(1)
        decodeInts(intArrayOf(), TextUtils.lastIndexOf("", '0', 0, 0) + 11, label30)
        builder.append((label30[0] as String).intern()).append(offline)

        val complexFloat = TypedValue.complexToFloat(0)
        val label31 = arrayOfNulls<Any>(1)
        decodeInts(intArrayOf(), 12 - (if (complexFloat > 0.0f) 1 else if (complexFloat == 0.0f) 0 else -1), label31)
        builder.append((label31[0] as String).intern()).append(accountId)

        val label32 = arrayOfNulls<Any>(1)
        decodeChars((ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
            54 - AndroidCharacter.getMirror('0').code,
            82 - Color.alpha(0), label32)
        builder.append((label32[0] as String).intern()).append(projectId)

        val uptime2 = SystemClock.uptimeMillis()
        val label33 = arrayOfNulls<Any>(1)
        decodeChars(TextUtils.indexOf("", "").toChar(),
            7 - (if (uptime2 < 0L) -1 else if (uptime2 == 0L) 0 else 1),
            (ViewConfiguration.getLongPressTimeout() shr 16) + 88, label33)
        builder.append((label33[0] as String).intern()).append(licenseId)

        val label34 = arrayOfNulls<Any>(1)
        decodeChars((20775 - ExpandableListView.getPackedPositionChild(0L)).toChar(),
            ((Process.getThreadPriority(0) + 20) shr 6) + 6,
            94 - View.MeasureSpec.getSize(0), label34)
        builder.append((label34[0] as String).intern()).append(appId)

        val label35 = arrayOfNulls<Any>(1)
        // Process.myPid() shr 22 is 0 for any pid below 4194304, giving length 7.
        decodeChars(View.getDefaultSize(0, 0).toChar(),
            7 - (Process.myPid() shr 22),
            100 - (ViewConfiguration.getJumpTapTimeout() shr 16), label35)
        builder.append((label35[0] as String).intern()).append(lcat)

        val label36 = arrayOfNulls<Any>(1)
        decodeInts(intArrayOf(), (ViewConfiguration.getEdgeSlop() shr 16) + 6, label36)
        builder.append((label36[0] as String).intern()).append(expiresAt)

        val label37 = arrayOfNulls<Any>(1)
        decodeInts(intArrayOf(), TextUtils.lastIndexOf("", '0', 0, 0) + 8, label37)
        builder.append((label37[0] as String).intern()).append(lastExpiresAt)

        val threadTime2 = SystemClock.currentThreadTimeMillis()
        val degrees2 = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val label38 = arrayOfNulls<Any>(1)
        decodeChars(((if (threadTime2 < -1L) -1 else if (threadTime2 == -1L) 0 else 1) - 1).toChar(),
            KeyEvent.getModifierMetaStateMask().toByte() + 8,
            (if (degrees2 > 0.0) 1 else if (degrees2 == 0.0) 0 else -1) + 107, label38)
        builder.append((label38[0] as String).intern()).append(lastAccessedAt)

        val complexFloat2 = TypedValue.complexToFloat(0)
        val label39 = arrayOfNulls<Any>(1)
        decodeInts(intArrayOf(), (if (complexFloat2 > 0.0f) 1 else if (complexFloat2 == 0.0f) 0 else -1) + 10, label39)
        builder.append((label39[0] as String).intern()).append(ssgpeat)

        val threadTime3 = SystemClock.currentThreadTimeMillis()
        val threadTime4 = SystemClock.currentThreadTimeMillis()
        val fraction2 = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val label40 = arrayOfNulls<Any>(1)
        decodeChars(((if (threadTime3 < -1L) -1 else if (threadTime3 == -1L) 0 else 1) + 2252).toChar(),
            8 - (if (threadTime4 < -1L) -1 else if (threadTime4 == -1L) 0 else 1),
            114 - (if (fraction2 > 0.0f) 1 else if (fraction2 == 0.0f) 0 else -1), label40)
        builder.append((label40[0] as String).intern()).append(marv)

        val label41 = arrayOfNulls<Any>(1)
        decodeChars(TextUtils.getOffsetBefore("", 0).toChar(),
            TextUtils.lastIndexOf("", '0', 0) + 8,
            120 - TextUtils.indexOf("", '0', 0), label41)
        builder.append((label41[0] as String).intern()).append(pvff)

        val zoomTimeout3 = ViewConfiguration.getZoomControlsTimeout()
        val friction = ViewConfiguration.getScrollFriction()
        val label42 = arrayOfNulls<Any>(1)
        decodeChars(((if (zoomTimeout3 < 0L) -1 else if (zoomTimeout3 == 0L) 0 else 1) - 1).toChar(),
            6 - View.resolveSize(0, 0),
            129 - (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1), label42)
        builder.append((label42[0] as String).intern()).append(pvn)

        val label43 = arrayOfNulls<Any>(1)
        decodeChars(TextUtils.getTrimmedLength("").toChar(),
            7 - (ViewConfiguration.getJumpTapTimeout() shr 16),
            TextUtils.indexOf("", "") + 134, label43)
        // The closing parenthesis is appended with the last field, and the final counter step runs
        // only after the text is complete.
        builder.append((label43[0] as String).intern()).append(pvdn).append(')')

        val text = builder.toString()
        val step = stepLimitAlt + 13
        stepCounterAlt = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return text
    }


}
