/*
 * Supplies a LayoutChangeComponent by casting the SdkComponent found in ComponentRegistry, with
 * invoke calling load. When nothing is registered, load throws NotImplementedError whose message
 * is the SdkComponent class name followed by text from decryptString. decryptString makes two
 * passes over a ShiftCipher keyed by its shift argument. The first pass turns each input character
 * into a long through a helper resolved from ListenerDelegate and masks it with keyLong. The
 * second pass narrows each long back to a character. The counter and index fields are shared
 * mutable state changed on each call, and init sets the keys that both decoders read.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

internal object LayoutChangeListenerLoader : Function0<Any?> {
    // Decodes an obfuscated string; the result is stored in os[0].
    private fun decryptString(s: String?, shift: Int, os: Array<Any?>) {
        val i = 2 % 2
        val i1 = counterA + 91
        counterB = i1 % 128
        if (i1 % 2 == 0) {
            throw NullPointerException()
        }
        // A null s makes cs null, and the cs!! below then throws NullPointerException.
        val cs: CharArray? = s?.toCharArray()
        val cipher = ShiftCipher()
        cipher.key = shift
        val length = cs!!.size
        // ls holds one long per input character, so the output string has the same length as the
        // input.
        val ls = LongArray(length)
        cipher.index = 0
        val i2 = counterA + 99
        counterB = i2 % 128
        val i3 = i2 % 2
        while (cipher.index < cs.size) {
            val index = cipher.index
            val c = cs[cipher.index]
            // Helper methods are looked up by id and resolved when not yet available.
            val longValue = try {
                // This helper receives the character code and the cipher state twice, and its long
                // result is masked below.
                var method = ListenerDelegate.cached(-404186546)
                if (method == null) {
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val c1 = (26080 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toChar()
                    val i4 = TextUtils.lastIndexOf("", '0') + 54
                    val i5 = (ViewConfiguration.getKeyRepeatDelay() shr 16) + 4589
                    method = ListenerDelegate.resolve(
                        c1, i4, i5, 230912615, false, decodeString(0, 0, 0),
                        arrayOf<Class<*>>(Int::class.java, Any::class.java, Any::class.java)
                    )
                }
                (method as Method).invoke(null, c.code, cipher, cipher) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Every character gets the same mask, keyLong xored with a fixed constant, so changing
            // initKeyLong changes every output.
            ls[index] = longValue xor (keyLong xor -0x527a1ac40e7b02bfL)
            try {
                var method = ListenerDelegate.cached(1803544494)
                if (method == null) {
                    val c1 = (android.os.Process.myPid() shr 22).toChar()
                    val i4 = 52 - Color.green(0)
                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                    method = ListenerDelegate.resolve(
                        c1, i4,
                        (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 2114,
                        -2125197433, false, "", arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (method as Method).invoke(null, cipher, cipher)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        val cs1 = CharArray(length)
        // The index is reset so that the second pass walks ls from the start.
        cipher.index = 0
        while (cipher.index < cs.size) {
            val i4 = counterB + 63
            counterA = i4 % 128
            if (i4 % 2 != 0) {
                cs1[cipher.index] = ls[cipher.index].toInt().toChar()
                try {
                    var method = ListenerDelegate.cached(1803544494)
                    if (method == null) {
                        method = ListenerDelegate.resolve(
                            Color.argb(0, 0, 0, 0).toChar(), 52 - KeyEvent.getDeadChar(0, 0),
                            TextUtils.getOffsetBefore("", 0) + 2114, -2125197433, false, "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, cipher, cipher)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val i5 = 63 / 0
                continue
            }
            // toInt().toChar() keeps only the low 16 bits of each long. For example, 0x10041
            // becomes the character 0x41.
            cs1[cipher.index] = ls[cipher.index].toInt().toChar()
            try {
                // This is the same helper id as in the first pass, so both loops advance
                // cipher.index the same way.
                var method = ListenerDelegate.cached(1803544494)
                if (method == null) {
                    val c = View.MeasureSpec.getMode(0).toChar()
                    val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    method = ListenerDelegate.resolve(
                        c,
                        53 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1),
                        2114 - View.resolveSizeAndState(0, 0, 0), -2125197433, false, "",
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (method as Method).invoke(null, cipher, cipher)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        os[0] = String(cs1)
    }

    override fun invoke(): Any {
        val i = 2 % 2
        val i1 = indexB + 3
        indexA = i1 % 128
        if (i1 % 2 != 0) {
            load()
            throw NullPointerException()
        }
        return load()
    }

    fun load(): LayoutChangeComponent {
        val i = 2 % 2
        val i1 = indexA + 39
        indexB = i1 % 128
        val i2 = i1 % 2
        // A null result means no SdkComponent is registered, which leads to the
        // NotImplementedError below.
        val o = ComponentRegistry.find(SdkComponent::class)
        if (o != null) {
            val type = o as SdkComponent
            val i3 = indexB
            val i4 = i3 + 51
            indexA = i4 % 128
            val i5 = i4 % 2
            val i6 = i3 + 53
            indexA = i6 % 128
            if (i6 % 2 != 0) {
                val listener = type as LayoutChangeComponent
                val i7 = 73 / 0
                return listener
            }
            // If the registered object is not also a LayoutChangeComponent, this cast throws
            // ClassCastException.
            return type as LayoutChangeComponent
        }
        val simpleName = SdkComponent::class.simpleName
        // Color.alpha(0) is 0, so the cipher key passed to decryptString is 43133.
        val i3 = Color.alpha(0) + 43133
        val os = arrayOfNulls<Any>(1)
        decryptString("", i3, os)
        // The message is the SdkComponent simple name followed by the interned decoded text.
        val s = simpleName + (os[0] as String).intern()
        throw NotImplementedError(s)
    }

    private var keyBytes: ByteArray? = null

    private var keyOffset = 0

    private var keyLong: Long = 0

    private var counterA = 0

    private var counterB = 1

    private var flagA = 0

    private var flagB = 1

    private var indexA = 0

    private var indexB = 1

    /**
     * initKeys and initKeyLong must run here, before decodeString or decryptString reads keyBytes
     * or keyLong.
     */
    init {
        initKeys()
        counterA = 0
        counterB = 1
        flagA = 0
        flagB = 1
        indexA = 0
        indexB = 1
        initKeyLong()
        val i = flagA + 9
        flagB = i % 128
        val i1 = i % 2
    }

    // Builds a short member name from keyBytes.
    private fun decodeString(offset: Int, shift: Byte, count: Short): String {
        // With count 0, bs1 holds one byte and i4 is 0. The loop writes shift * 3 + 108 and
        // returns at once, so the call above with shift 0 yields the single byte 108.
        var i1 = 3 - offset * 4
        val bs = keyBytes
        val i2 = count * 2
        var i3 = shift * 3 + 108
        val bs1 = ByteArray(1 - i2)
        val i4 = 0 - i2
        var i5: Int
        if (bs == null) {
            // Without keyBytes, the start value becomes i4 - (3 - offset * 4). For example, offset
            // 0 and count 0 give -3.
            i3 = -i1 + i4
            i5 = 0
        } else {
            i5 = 0
        }
        while (true) {
            bs1[i5] = i3.toByte()
            if (i5 == i4) {
                return String(bs1, Charsets.ISO_8859_1)
            }
            i5++
            i1++
            i3 = -bs!![i1] + i3
        }
    }

    private fun initKeyLong() {
        keyLong = 7145287070820594955
    }

    private fun initKeys() {
        keyBytes = byteArrayOf()
        keyOffset = 150
    }

}
