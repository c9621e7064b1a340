/*
 * Wraps a single value in one of two sealed variants: one holds a setFeatureDrawableUri and the
 * other holds a String. Each variant has an accessor and equals, hashCode and toString overrides.
 * Each toString asks its companion's private decrypt routine for a label, interns it and appends
 * the wrapped value. decrypt first maps a stored character table through Method objects obtained
 * from onSystemChangedTypeCameraTimeoutFaceInference, then builds output characters from that
 * table, and decodeString supplies the short names passed along when a Method has to be obtained.
 * The accessors and overrides also advance companion counters kept modulo 128, whose parity picks
 * between branches, so which branch runs depends on the order of earlier calls.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Sealed root whose only subclasses are the two nested classes, so a when over it can be
 * exhaustive.
 */
internal sealed class setFeatureDrawableResource {
    /**
     * Holds one setFeatureDrawableUri; the companion state further down belongs to this variant
     * alone and is separate from the String variant's counters, table and keys.
     */
    internal class onUserClosedCameraManually(private val uri: setFeatureDrawableUri) :
        setFeatureDrawableResource() {

        /**
         * Returns the wrapped uri unchanged; the arithmetic only moves callParity, e.g. from a
         * fresh start callCount 0 gives 47 and then 101, each stored modulo 128, while callCount
         * itself stays as it was.
         */
        fun onErrorAcessoBio(): setFeatureDrawableUri {
            val interval = 2 % 2
            val count = callCount
            val next = count + 47
            callParity = next % 128
            val nextParity = next % 2
            val value = uri
            val after = count + 101
            callParity = after % 128
            val afterParity = after % 2
            return value
        }

        /**
         * True for the same instance; otherwise the other object must be this variant and hold the
         * very same uri reference, because the test uses !==, so two wrappers around equal but
         * distinct uri objects compare unequal.
         */
        override fun equals(other: Any?): Boolean {
            val interval = 2 % 2
            // Reads callParity and writes callCount; from the initial callParity 1 the sum is 22,
            // which is even and takes the else-if identity test.
            var parity = callParity
            val next = parity + 21
            callCount = next % 128
            if (next % 2 != 0) {
                val unused = 59 / 0
                if (this === other) {
                    return true
                }
            } else if (this === other) {
                return true
            }
            if (other !is onUserClosedCameraManually) {
                return false
            }
            // Reference comparison only: uri's own equals is never consulted here.
            if (uri !== other.uri) {
                val mismatch = parity + 3
                callCount = mismatch % 128
                val mismatchParity = mismatch % 2
                parity += 65
                callCount = parity % 128
                if (parity % 2 != 0) {
                    val unused = 75 / 0
                }
                return false
            }
            return true
        }

        /**
         * Hashes the uri itself, so two instances that pass the reference test in equals always
         * share a hash code.
         */
        override fun hashCode(): Int {
            val interval = 2 % 2
            val next = callCount + 85
            callParity = next % 128
            val parity = next % 2
            val value = uri
            if (parity == 0) {
                value.hashCode()
                throw NullPointerException()
            }
            return value.hashCode()
        }

        override fun toString(): String {
            val interval = 2 % 2
            // For any maximum fling velocity below 65536 the shift gives 0, so offset is 127;
            // decrypt adds this offset to each input byte before using it as a table index.
            val offset = 127 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
            val result = arrayOfNulls<Any>(1)
            // Passes null chars and null codes with a non-null bytesText, which matches the byte
            // mode decrypt checks first while useByteInput is true.
            decrypt(null, offset, null, "", result)
            // The label from result[0] is interned and the uri is appended through its own
            // toString.
            val value = (result[0] as String).intern() + uri + ""
            val next = callParity + 81
            callCount = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return value
        }

        /**
         * Companion state shared by every instance of this variant: parity counters, the character
         * table and key used by decrypt, and the key bytes and seed used by decodeString.
         */
        private companion object {
            /**
             * Supplies the running additions decodeString applies after its first byte; initKeys
             * replaces the null initial value.
             */
            private var keyBytes: ByteArray? = null
            /**
             * Masked with 5 in decrypt to form decodeString's seeds; initKeys leaves it at 251,
             * and 251 and 5 is 1.
             */
            private var keySeed: Int = 0

            /**
             * decryptCount and decryptParity are changed only inside decrypt; their parity picks
             * the start index and the branch used while the table is rebuilt.
             */
            @JvmStatic
            private var decryptCount: Int = 0

            @JvmStatic
            private var decryptParity: Int = 1

            /**
             * callCount and callParity are advanced modulo 128 by the accessor and the overrides;
             * each method reads one of the pair and writes the other.
             */
            @JvmStatic
            private var callCount: Int = 0

            @JvmStatic
            private var callParity: Int = 1

            /**
             * Character table that decrypt maps through a reflective Method before use; when it is
             * null the mapping is skipped and table stays null.
             */
            @JvmStatic
            private var cipherChars: CharArray? = null

            /**
             * Passed to a reflective Method to produce keyValue, which decrypt subtracts from
             * every looked-up character code.
             */
            @JvmStatic
            private var cipherKey: Int = 1164478441

            /**
             * useCharInput and useByteInput select decrypt's input mode: byte input is checked
             * first, then char input, and the int codes array is used only when both are false.
             */
            @JvmStatic
            private var useCharInput: Boolean = true

            @JvmStatic
            private var useByteInput: Boolean = true

            /**
             * Kotlin runs property initializers and this block in textual order, so these
             * assignments override the declared values; initKeys runs after keySeed is zeroed,
             * leaving it at 251.
             */
            init {
                keySeed = 0
                initKeys()
                decryptCount = 0
                decryptParity = 1
                callCount = 0
                callParity = 1
                cipherChars = CharArray(0)
                cipherKey = 1164478441
                useCharInput = true
                useByteInput = true
            }

            // Decodes an obfuscated string through the reflective cipher helpers and stores it in result[0].
            @JvmStatic
            private fun decrypt(
                chars: String?,
                offset: Int,
                codes: IntArray?,
                bytesText: String?,
                result: Array<Any?>
            ) {
                // Works in stages: an optional char array from chars, a rebuilt table from
                // cipherChars, and a keyValue from cipherKey; then exactly one input mode fills
                // result[0] and returns. Every mode reads its input back to front and lets each
                // element, adjusted by offset, pick a table character whose code is then lowered
                // by keyValue.
                val interval = 2 % 2
                // ISO_8859_1 turns each char below 256 into one byte, but Kotlin bytes are signed,
                // so chars from 128 upward give negative values; for example char 255 becomes byte
                // -1.
                val bytes = bytesText?.toByteArray(Charsets.ISO_8859_1)
                val input: CharArray?
                if (chars != null) {
                    val next = decryptCount + 59
                    decryptParity = next % 128
                    if (next % 2 == 0) {
                        chars.toCharArray()
                        throw NullPointerException()
                    }
                    input = chars.toCharArray()
                } else {
                    input = null
                }
                // onDraw supplies the mutable holder whose onErrorAcessoBio field carries the
                // input length and whose onUserClosedCameraManually field carries the loop
                // position in the input modes.
                val state = onDraw()
                var table = cipherChars
                // A non-null cipherChars is copied into a new array of the same size, which then
                // replaces table; decrypt never writes the result back into cipherChars.
                if (table != null) {
                    val next = decryptCount + 125
                    decryptParity = next % 128
                    val length: Int
                    val decoded: CharArray
                    var index: Int
                    if (next % 2 == 0) {
                        length = table.size
                        decoded = CharArray(length)
                        index = 1
                    } else {
                        length = table.size
                        decoded = CharArray(length)
                        index = 0
                    }
                    while (index < length) {
                        val step = decryptParity + 29
                        decryptCount = step % 128
                        if (step % 2 != 0) {
                            val c = table[index]
                            // The table char's code goes as an int to the Method returned by
                            // AcessoBioListener; if that returns null,
                            // onSystemClosedCameraTimeoutSession supplies the Method from the
                            // arguments built here, and the call's result is cast to Char.
                            val charValue: Char = try {
                                val args = arrayOf<Any?>(c.code)
                                var method: Any? = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(956828070)
                                if (method == null) {
                                    val c1 = KeyEvent.getDeadChar(0, 0).toChar()
                                    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                    val nameOffset = (if (packedPositionForChild < 0L) -1
                                    else if (packedPositionForChild == 0L) 0 else 1) + 58
                                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                                    val nameLength = 3572 - (if (packedPositionForGroup < 0L) -1
                                    else if (packedPositionForGroup == 0L) 0 else 1)
                                    // With keySeed 251, b is 1 and b1 is 0, so decodeString is
                                    // asked for a one-byte name and never indexes keyBytes.
                                    val b = (keySeed and 5).toByte()
                                    val b1 = (b - 1).toByte()
                                    method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                        c1, nameOffset, nameLength, -752623217, false,
                                        decodeString(b.toShort(), b1.toInt(), b1),
                                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                                    )
                                }
                                (method as Method).invoke(null, *args) as Char
                            } catch (e: Throwable) {
                                // Method.invoke wraps exceptions thrown by its target, so the
                                // cause is rethrown when present and callers see the original
                                // exception type.
                                throw e.cause ?: e
                            }
                            decoded[index] = charValue
                            index = index ushr 1
                            continue
                        }
                        val c = table[index]
                        val charValue: Char = try {
                            val args = arrayOf<Any?>(c.code)
                            var method: Any? = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(956828070)
                            if (method == null) {
                                // Builds the same kind of lookup arguments as the other branch
                                // from different platform calls, and passes decodeString the same
                                // seeds.
                                val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                val c1 = (if (convertQuartSecToDecDegrees > 0.0) 1
                                else if (convertQuartSecToDecDegrees == 0.0) 0 else -1).toChar()
                                val nameOffset = 57 - View.getDefaultSize(0, 0)
                                val nameLength = 3572 - Color.green(0)
                                val b = (keySeed and 5).toByte()
                                val b1 = (b - 1).toByte()
                                method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                    c1, nameOffset, nameLength, -752623217, false,
                                    decodeString(b.toShort(), b1.toInt(), b1),
                                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                                )
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[index] = charValue
                        index++
                    }
                    val after = decryptCount + 9
                    decryptParity = after % 128
                    if (after % 2 == 0) {
                        val unused = 2 % 3
                    }
                    table = decoded
                }
                val key = cipherKey
                // keyValue comes from passing cipherKey to a Method that takes one int and returns
                // an Int, obtained the same two-step way as the table mapping.
                val keyValue: Int = try {
                    val args = arrayOf<Any?>(key)
                    var method: Any? = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-775266764)
                    if (method == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val c = (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar()
                        val nameOffset = 42 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                        val nameLength = 5042 - Drawable.resolveOpacity(0, 0)
                        // Zero seeds make decodeString's count 1, so it writes a single byte
                        // without reading keyBytes.
                        val b: Byte = 0
                        val b1: Byte = b
                        method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            c, nameOffset, nameLength, 1004647965, false,
                            decodeString(b.toShort(), b1.toInt(), b1),
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                        )
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Byte mode needs bytesText to be non-null, since bytes!! throws otherwise. With
                // three bytes, positions 0, 1 and 2 read bytes[2], bytes[1] and bytes[0], so the
                // output order is reversed; a byte of -1 with offset 127 selects table[126].
                if (useByteInput) {
                    state.onErrorAcessoBio = bytes!!.size
                    val decoded = CharArray(state.onErrorAcessoBio)
                    state.onUserClosedCameraManually = 0
                    // The body has no increment of its own; the loop only moves on if the Method
                    // called with state as both arguments changes
                    // state.onUserClosedCameraManually.
                    while (state.onUserClosedCameraManually < state.onErrorAcessoBio) {
                        decoded[state.onUserClosedCameraManually] = (table!![bytes[state.onErrorAcessoBio
                                - 1 - state.onUserClosedCameraManually] + offset].code - keyValue).toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = state
                            args[0] = state
                            var method: Any? = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(179230874)
                            if (method == null) {
                                val c = View.MeasureSpec.getSize(0).toChar()
                                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                    c,
                                    (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 59,
                                    1918 - (ViewConfiguration.getTouchSlop() shr 8), -528142157, false, "",
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    // Returns at once, so the char and int modes are never reached while
                    // useByteInput is true.
                    result[0] = String(decoded)
                    return
                }
                if (useCharInput) {
                    // Char mode needs chars to be non-null; each char's code minus offset is the
                    // table index, e.g. char code 200 with offset 127 selects table[73].
                    state.onErrorAcessoBio = input!!.size
                    val decoded = CharArray(state.onErrorAcessoBio)
                    state.onUserClosedCameraManually = 0
                    // As in byte mode, the index advances only through the reflective call that
                    // receives state twice.
                    while (state.onUserClosedCameraManually < state.onErrorAcessoBio) {
                        decoded[state.onUserClosedCameraManually] = (table!![input[state.onErrorAcessoBio
                                - 1 - state.onUserClosedCameraManually].code - offset].code - keyValue).toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = state
                            args[0] = state
                            var method: Any? = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(179230874)
                            if (method == null) {
                                val c = (-1 - TextUtils.indexOf("", '0', 0, 0)).toChar()
                                val minVolume = AudioTrack.getMinVolume()
                                method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                    c,
                                    (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 60,
                                    16779134 + Color.rgb(0, 0, 0), -528142157, false, "",
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    result[0] = String(decoded)
                    return
                }
                // Int mode needs codes to be non-null and, unlike the other two modes, advances
                // its own index; an entry of 130 with offset 127 selects table[3].
                state.onErrorAcessoBio = codes!!.size
                val decoded = CharArray(state.onErrorAcessoBio)
                state.onUserClosedCameraManually = 0
                while (state.onUserClosedCameraManually < state.onErrorAcessoBio) {
                    decoded[state.onUserClosedCameraManually] = (table!![codes[state.onErrorAcessoBio
                            - 1 - state.onUserClosedCameraManually] - offset].code - keyValue).toChar()
                    state.onUserClosedCameraManually++
                }
                val value = String(decoded)
                // Only the counters move here; result[0] receives the string built from the
                // reversed, table-mapped codes.
                val next = decryptCount + 101
                decryptParity = next % 128
                val parity = next % 2
                result[0] = value
            }

            // Builds a short reflective member name from the key bytes.
            @JvmStatic
            private fun decodeString(lengthSeed: Short, offsetSeed: Int, countSeed: Byte): String {
                // Produces count = 1 - countSeed * 2 bytes. The first byte is 101 - lengthSeed *
                // 4, and each later byte adds keyBytes at the next index, starting one past 3 -
                // offsetSeed * 2. A countSeed of 0 gives count 1, so the loop returns after one
                // byte; a countSeed of 1 gives count -1 and ByteArray throws.
                val key = keyBytes
                var index = 3 - offsetSeed * 2
                var value = 101 - lengthSeed * 4
                val count = 1 - countSeed * 2
                val out = ByteArray(count)
                var position: Int
                // A null keyBytes only changes the first byte to index + count; any count above 1
                // still reads key!!, so keyBytes has to be set for longer names.
                if (key == null) {
                    value = index + count
                    position = 0
                } else {
                    position = 0
                }
                while (true) {
                    val next = position + 1
                    out[position] = value.toByte()
                    if (next == count) {
                        // Each byte maps to the char of the same unsigned value.
                        return String(out, Charsets.ISO_8859_1)
                    }
                    index++
                    value += key!![index]
                    position = next
                }
            }

            /**
             * Sets keyBytes and keySeed; the companion init calls it once, after zeroing keySeed.
             */
            @JvmStatic
            private fun initKeys() {
                keyBytes = byteArrayOf()
                keySeed = 251
            }
        }
    }

    /**
     * Holds one String; its companion keeps its own counters, table and keys, and its decrypt
     * reads a different argument layout.
     */
    internal class onSystemClosedCameraTimeoutSession(private val text: String) :
        setFeatureDrawableResource() {

        /**
         * Returns text unchanged; from a fresh start callCount 0 gives 115, stored as callParity,
         * and 115 + 25 = 140 leaves callCount at 12.
         */
        fun onSystemClosedCameraTimeoutSession(): String {
            val interval = 2 % 2
            val next = callCount + 115
            val parity = next % 128
            callParity = parity
            val nextParity = next % 2
            val value = text
            val after = parity + 25
            callCount = after % 128
            val afterParity = after % 2
            return value
        }

        /**
         * Unlike the uri variant, text is compared with !=, which is String equals, so two
         * wrappers around equal strings are equal.
         */
        override fun equals(other: Any?): Boolean {
            val interval = 2 % 2
            var count = callCount
            val next = count + 27
            var parity = next % 128
            callParity = parity
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            // A match on the same instance returns true after moving callCount by 11 modulo 128.
            if (this === other) {
                parity += 11
                callCount = parity % 128
                val sameParity = parity % 2
                return true
            }
            // Any other type, including the uri variant, returns false.
            if (other !is onSystemClosedCameraTimeoutSession) {
                count += 3
                callParity = count % 128
                val typeParity = count % 2
                return false
            }
            if (text != other.text) {
                val mismatch = callCount + 113
                callParity = mismatch % 128
                if (mismatch % 2 == 0) {
                    throw NullPointerException()
                }
                return false
            }
            return true
        }

        /**
         * Hash of text, consistent with equals, since equal strings have equal hashes.
         */
        override fun hashCode(): Int {
            val interval = 2 % 2
            val next = callCount + 33
            callParity = next % 128
            val parity = next % 2
            val hash = text.hashCode()
            val after = callCount + 27
            callParity = after % 128
            if (after % 2 == 0) {
                throw NullPointerException()
            }
            return hash
        }

        override fun toString(): String {
            val interval = 2 % 2
            val codes = intArrayOf()
            val result = arrayOfNulls<Any>(1)
            decrypt(codes, "", false, result)
            // The decoded label is interned, then text is appended.
            val value = (result[0] as String).intern() + text + ""
            val next = callCount + 79
            callParity = next % 128
            val parity = next % 2
            return value
        }

        /**
         * Companion state shared by every instance of this String variant: parity counters, the
         * character table for decrypt, and key bytes and seed for decodeString.
         */
        private companion object {
            private var keyBytes: ByteArray? = null
            private var keySeed: Int = 0

            /**
             * decryptCount and decryptParity are changed only inside decrypt.
             */
            @JvmStatic
            private var decryptCount: Int = 0

            @JvmStatic
            private var decryptParity: Int = 1

            /**
             * callCount and callParity are advanced modulo 128 by the accessor and the overrides.
             */
            @JvmStatic
            private var callCount: Int = 0

            @JvmStatic
            private var callParity: Int = 1

            /**
             * Table that decrypt maps char by char before slicing; when it is null the slice copy
             * gets a null source.
             */
            @JvmStatic
            private var cipherChars: CharArray? = null

            /**
             * initKeys runs first and leaves keySeed at 228, then the counters and table are
             * reset.
             */
            init {
                initKeys()
                decryptCount = 0
                decryptParity = 1
                callCount = 0
                callParity = 1
                cipherChars = CharArray(0)
            }

            // Decodes an obfuscated string through the reflective cipher helpers and stores it in result[0].
            @JvmStatic
            private fun decrypt(codes: IntArray, bytesText: String?, reverse: Boolean, result: Array<Any?>) {
                // Expects codes to hold at least four entries, read as start, length, shift and
                // rotation. The stages run in a fixed order: rebuild the table, copy length chars
                // from start, optionally transform them pairwise using bytes, rotate left by
                // rotation, optionally reverse, then subtract shift from every code. Moving a
                // stage changes the output, because the pairwise transform depends on position.
                val interval = 2 % 2
                var bytes: ByteArray? = null
                if (bytesText != null) {
                    val next = decryptParity + 83
                    decryptCount = next % 128
                    val parity = next % 2
                    bytes = bytesText.toByteArray(Charsets.ISO_8859_1)
                }
                // accessgetDorothyActivityCallbackcp supplies the holder whose
                // onSystemChangedTypeCameraTimeoutFaceInference field is the loop index shared by
                // every stage.
                val state = accessgetDorothyActivityCallbackcp()
                val start = codes[0]
                val length = codes[1]
                val shift = codes[2]
                val rotation = codes[3]
                var table = cipherChars
                // A non-null cipherChars is mapped char by char through a Method that takes one
                // int and returns a Char, into a new array; cipherChars itself is left unchanged.
                if (table != null) {
                    val size = table.size
                    val decoded = CharArray(size)
                    for (index in 0 until size) {
                        val c = table[index]
                        val charValue: Char = try {
                            val args = arrayOf<Any?>(c.code)
                            var method: Any? = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(928090163)
                            if (method == null) {
                                val c1 = (Color.rgb(0, 0, 0) + 16777216).toChar()
                                val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val nameOffset = (if (complexToFraction > 0.0f) 1
                                else if (complexToFraction == 0.0f) 0 else -1) + 120
                                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val nameLength = (if (zoomControlsTimeout < 0L) -1
                                else if (zoomControlsTimeout == 0L) 0 else 1) + 3926
                                val b: Byte = 0
                                val b1: Byte = b
                                // decodeString(0, 0, 0) has count 1, so the name is one byte and
                                // keyBytes is not read.
                                method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                    c1, nameOffset, nameLength, -579182566, false,
                                    decodeString(b.toInt(), b1, b1.toShort()),
                                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                                )
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            // Unwraps the exception from Method.invoke so callers see the target's
                            // own exception.
                            throw e.cause ?: e
                        }
                        decoded[index] = charValue
                    }
                    table = decoded
                }
                var chars = CharArray(length)
                // table must be non-null and start + length must not exceed its size, or arraycopy
                // throws.
                System.arraycopy(table, start, chars, 0, length)
                // Needs bytes.size of at least length. A flag byte of 1 sends the char to one
                // two-int Method and any other value to a second one; both receive the current
                // char code first and the previous output char second.
                if (bytes != null) {
                    val decoded = CharArray(length)
                    state.onSystemChangedTypeCameraTimeoutFaceInference = 0
                    // Starts the chain at char code 0, so the first position is transformed
                    // against zero.
                    var previous = '\u0000'
                    while (state.onSystemChangedTypeCameraTimeoutFaceInference < length) {
                        if (bytes[state.onSystemChangedTypeCameraTimeoutFaceInference].toInt() == 1) {
                            val position = state.onSystemChangedTypeCameraTimeoutFaceInference
                            val current = chars[state.onSystemChangedTypeCameraTimeoutFaceInference]
                            val charValue: Char = try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = previous.code
                                args[0] = current.code
                                var method: Any? = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(856258116)
                                if (method == null) {
                                    method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                        (-1 - MotionEvent.axisFromString("")).toChar(),
                                        45 - KeyEvent.getDeadChar(0, 0),
                                        TextUtils.lastIndexOf("", '0', 0, 0) + 2028, -652042643, false, "",
                                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                                    )
                                }
                                (method as Method).invoke(null, *args) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            decoded[position] = charValue
                        } else {
                            val position = state.onSystemChangedTypeCameraTimeoutFaceInference
                            val current = chars[state.onSystemChangedTypeCameraTimeoutFaceInference]
                            val charValue: Char = try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = previous.code
                                args[0] = current.code
                                var method: Any? = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(943679430)
                                if (method == null) {
                                    val c2 = (-16777216 - Color.rgb(0, 0, 0)).toChar()
                                    val elapsedRealtime = SystemClock.elapsedRealtime()
                                    method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                        c2,
                                        (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 83,
                                        Color.green(0) + 252, -770404369, false, "",
                                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                                    )
                                }
                                (method as Method).invoke(null, *args) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            decoded[position] = charValue
                        }
                        // previous takes the freshly written output char, not the input char, so
                        // each position depends on the result before it.
                        previous = decoded[state.onSystemChangedTypeCameraTimeoutFaceInference]
                        // The loop body has no increment; the index advances only if this call,
                        // given state as both arguments, changes it.
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = state
                            args[0] = state
                            var method: Any? = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-1063815567)
                            if (method == null) {
                                val complexToFloat = TypedValue.complexToFloat(0)
                                val c1 = (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar()
                                val nameOffset = 63 - (android.os.Process.myTid() shr 22)
                                val nameLength = 5318 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                                val b: Byte = 0
                                val b1 = (b + 1).toByte()
                                // Seeds 0 and 1 give count 1, so this name is also one byte, with
                                // the value seed raised by one.
                                method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                    c1, nameOffset, nameLength, 717004376, false,
                                    decodeString(b.toInt(), b1, (b1 - 1).toShort()),
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    chars = decoded
                }
                // Rotates left by rotation, which must be at most length. For example, with length
                // 5 and rotation 2, "abcde" becomes "cdeab": the first two chars move to the end
                // and the rest shift to the front.
                if (rotation > 0) {
                    val copy = CharArray(length)
                    System.arraycopy(chars, 0, copy, 0, length)
                    val split = length - rotation
                    System.arraycopy(copy, 0, chars, split, rotation)
                    System.arraycopy(copy, rotation, chars, 0, split)
                    val next = decryptCount + 89
                    decryptParity = next % 128
                    val parity = next % 2
                }
                // Reverses in place by index, so with length 3 position 0 takes chars[2] and
                // position 2 takes chars[0].
                if (reverse) {
                    val reversed = CharArray(length)
                    state.onSystemChangedTypeCameraTimeoutFaceInference = 0
                    while (state.onSystemChangedTypeCameraTimeoutFaceInference < length) {
                        reversed[state.onSystemChangedTypeCameraTimeoutFaceInference] = chars[length
                                - state.onSystemChangedTypeCameraTimeoutFaceInference - 1]
                        state.onSystemChangedTypeCameraTimeoutFaceInference++
                    }
                    chars = reversed
                }
                // Subtracts codes[2], the same value as shift, from every char; a code of 100 with
                // shift 3 becomes 97. A shift of zero or less skips this stage.
                if (shift > 0) {
                    state.onSystemChangedTypeCameraTimeoutFaceInference = 0
                    while (state.onSystemChangedTypeCameraTimeoutFaceInference < length) {
                        chars[state.onSystemChangedTypeCameraTimeoutFaceInference] =
                            (chars[state.onSystemChangedTypeCameraTimeoutFaceInference].code - codes[2]).toChar()
                        state.onSystemChangedTypeCameraTimeoutFaceInference++
                    }
                }
                result[0] = String(chars)
            }

            // Builds a short reflective member name from the key bytes.
            @JvmStatic
            private fun decodeString(lengthSeed: Int, valueSeed: Byte, offsetSeed: Short): String {
                // Produces count = lengthSeed * 4 + 1 bytes, so lengthSeed 0, which every caller
                // here passes, yields a single byte and keyBytes is not read. The first byte is
                // valueSeed + 104, and each later byte adds keyBytes at an index that starts at 3
                // - offsetSeed * 4 and is incremented before every byte, so the first entry read
                // is one past that start.
                val key = keyBytes
                val count = lengthSeed * 4 + 1
                var value = valueSeed + 104
                var index = 3 - offsetSeed * 4
                val out = ByteArray(count)
                var position: Int
                // A null keyBytes only raises the first byte by count; longer names still read
                // key!!.
                if (key == null) {
                    value += count
                    position = 0
                } else {
                    position = 0
                }
                while (true) {
                    index++
                    val next = position + 1
                    out[position] = value.toByte()
                    if (next == count) {
                        // Each byte maps to the char of the same unsigned value.
                        return String(out, Charsets.ISO_8859_1)
                    }
                    value += key!![index]
                    position = next
                }
            }

            /**
             * Sets keyBytes and keySeed; the companion init calls it before resetting the
             * counters.
             */
            @JvmStatic
            private fun initKeys() {
                keyBytes = byteArrayOf()
                keySeed = 228
            }
        }
    }
}
