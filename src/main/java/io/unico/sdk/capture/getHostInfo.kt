/*
 * Holds a getColorBoxMessage, a getHostKey and an optional label that never change after
 * construction, with accessors, equality and hashing. toString interleaves three text pieces with
 * the colorBox text, the hostKey text and the label, and decodeString builds those pieces on every
 * call from a numeric key. decodeString maps its input through a character table and an offset,
 * both produced by methods looked up through reflection, and returns its result in a one-element
 * array. buildString forms a byte string as running sums over a shared table.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration

import java.lang.reflect.Method

class getHostInfo(private val colorBox: getColorBoxMessage, private val hostKey: getHostKey, private val label: String?) {
    fun onSystemClosedCameraTimeoutSession(): getColorBoxMessage {
        return this.colorBox
    }

    fun onSystemChangedTypeCameraTimeoutFaceInference(): getHostKey {
        return this.hostKey
    }

    fun onErrorAcessoBio(): String? {
        return this.label
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is getHostInfo)
            return false

        // The two object fields compare by reference and the label by value, so instances holding
        // equal but distinct colorBox objects are unequal, and a null label equals only null.
        return this.colorBox === other.colorBox && this.hostKey === other.hostKey && this.label == other.label
    }

    /**
     * Combines the three hashes with multiplier 31: hashes 1 and 2 with a null label give (1 * 31
     * + 2) * 31 + 0 = 1023. Reference-equal fields share a hash, so equal instances hash alike.
     */
    override fun hashCode(): Int {
        return (colorBox.hashCode() * 31 + hostKey.hashCode()) * 31 + (label?.hashCode() ?: 0)
    }

    override fun toString(): String {
        val first = arrayOfNulls<Any>(1)
        // Only the key differs among the three calls; paramName and indices are null and payload
        // is empty, so the companion's flags decide which input is read.
        decodeString(null, 127 - View.getDefaultSize(0, 0), null, "", first)
        val head = (first[0] as String).intern()
        val colorBoxText = this.colorBox.toString()
        val second = arrayOfNulls<Any>(1)
        decodeString(null, TextUtils.indexOf("", '0', 0, 0) + 128, null, "", second)
        val middle = (second[0] as String).intern()
        val hostKeyText = this.hostKey.toString()
        val third = arrayOfNulls<Any>(1)
        decodeString(null, 126 - TextUtils.indexOf("", '0', 0, 0), null, "", third)
        // A null label is rendered as the text null by concatenation.
        return head + colorBoxText + middle + hostKeyText + (third[0] as String).intern() + label + ""
    }

    companion object {
        /**
         * Shared by all instances: xorKey feeds the offset lookup, the two flags pick the decode
         * branch, and the two tables back decodeString and buildString; this class never writes
         * them after initialisation.
         */
        private var xorKey = 1164478458
        private var decodeReversed = true
        private var encodedTable: ByteArray? = byteArrayOf()
        private var charTable: CharArray? = charArrayOf()
        private var useDirect = true

        // Decodes an obfuscated string and stores the result in os[0].
        private fun decodeString(paramName: String?, key: Int, indices: IntArray?, payload: String?, os: Array<Any?>) {
            // The input is the payload bytes when useDirect is set, the paramName characters when
            // useDirect is clear and decodeReversed is set, and otherwise indices; the non-null
            // assertions below throw when the chosen input is null.
            val buffer: ByteArray? = payload?.toByteArray(charset(""))
            val chars: CharArray? = paramName?.toCharArray()
            val draw = onDraw()
            // charTable itself is left unchanged: when present, a same-sized local copy is built
            // by passing each character code to a reflectively found method, and lookups use only
            // that copy.
            var table: CharArray? = charTable
            if (table != null) {
                val out = CharArray(table.size)

                for (i in out.indices) {
                    try {
                        val method = (io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(956828070)
                            ?: io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                (ViewConfiguration.getScrollFriction().let {
                                    if (it > 0f) 1 else if (it == 0f) 0 else -1
                                } - 1).toChar(),
                                View.getDefaultSize(0, 0) + 57,
                                TextUtils.lastIndexOf("", '0', 0, 0) + 3573,
                                -752623217,
                                false,
                                buildString(0, 0, 1), arrayOf<Class<*>>(Integer.TYPE)
                            )) as Method
                        out[i] = method.invoke(null, table[i].code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps failures of the invoked method, so the cause is
                        // rethrown when present, else the throwable itself; each later reflective
                        // call follows the same pattern.
                        val ip = e.cause
                        if (ip != null) {
                            throw ip
                        }
                        throw e
                    }
                }
                table = out
            }

            // Computed once per call by passing xorKey to another reflectively found method, then
            // subtracted from every output code.
            val offset = try {
                val method = (io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-775266764)
                    ?: io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                        KeyEvent.keyCodeFromString("").toChar(),
                        View.resolveSize(0, 0) + 42,
                        5041 - Process.getGidForName(""),
                        1004647965,
                        false,
                        buildString(0, 0, 0), arrayOf<Class<*>>(Integer.TYPE)
                    )) as Method
                method.invoke(null, xorKey) as Int
            } catch (e: Throwable) {
                throw (e.cause ?: e)
            }

            // Every branch reads its input from last to first: out[i] uses element size - 1 - i,
            // so for three elements out[0], out[1] and out[2] come from elements 2, 1 and 0.
            if (useDirect) {
                draw.onErrorAcessoBio = buffer!!.size
                val out = CharArray(draw.onErrorAcessoBio)
                draw.onUserClosedCameraManually = 0
                // The body never advances draw.onUserClosedCameraManually itself; it passes draw
                // to the looked-up method on each pass, and the loop stops only once that counter
                // reaches draw.onErrorAcessoBio.
                while (draw.onUserClosedCameraManually < draw.onErrorAcessoBio) {
                    // Here key is added to the signed payload byte to form the table index, and
                    // the offset is subtracted afterwards.
                    out[draw.onUserClosedCameraManually] = (table!![buffer[draw.onErrorAcessoBio - 1 - draw.onUserClosedCameraManually] + key].code - offset).toChar()

                    try {
                        val method = (io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(179230874)
                            ?: io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(),
                                (ViewConfiguration.getEdgeSlop() shr 16) + 60,
                                1918 - TextUtils.getOffsetAfter("", 0),
                                -528142157,
                                false,
                                "", arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )) as Method
                        method.invoke(null, draw, draw)
                    } catch (th: Throwable) {
                        throw (th.cause ?: th)
                    }
                }
                os[0] = String(out)
                return
            }

            if (decodeReversed) {
                draw.onErrorAcessoBio = chars!!.size
                val out = CharArray(draw.onErrorAcessoBio)
                draw.onUserClosedCameraManually = 0

                while (draw.onUserClosedCameraManually < draw.onErrorAcessoBio) {
                    // In this branch key is subtracted from the character code before the lookup.
                    out[draw.onUserClosedCameraManually] = (table!![chars[draw.onErrorAcessoBio - 1 - draw.onUserClosedCameraManually].code - key].code - offset).toChar()

                    try {
                        val method = (io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(179230874)
                            ?: io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                Drawable.resolveOpacity(0, 0).toChar(),
                                60 - Color.red(0),
                                KeyEvent.keyCodeFromString("") + 1918,
                                -528142157,
                                false,
                                "", arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )) as Method
                        method.invoke(null, draw, draw)
                    } catch (th: Throwable) {
                        throw (th.cause ?: th)
                    }
                }
                os[0] = String(out)
                return
            }

            // Used when neither flag is set; this loop advances its own counter and makes no
            // reflective call.
            draw.onErrorAcessoBio = indices!!.size
            val out = CharArray(draw.onErrorAcessoBio)
            draw.onUserClosedCameraManually = 0
            while (draw.onUserClosedCameraManually < draw.onErrorAcessoBio) {
                // Each indices entry minus key must index the table, so entries must lie from key
                // up to key plus the table size minus one.
                out[draw.onUserClosedCameraManually] = (table!![indices[draw.onErrorAcessoBio - 1 - draw.onUserClosedCameraManually] - key].code - offset).toChar()
                draw.onUserClosedCameraManually = draw.onUserClosedCameraManually + 1
            }
            os[0] = String(out)
        }

        /**
         * Returns base * 3 + 1 bytes read as ISO-8859-1; the first byte is the starting key, and
         * each later byte adds the next table entry to the running key.
         */
        private fun buildString(base: Byte, combinator: Byte, index2: Short): String {
            val size3 = base * 3
            // current starts at 3 - 2 * combinator and rises before each table read, so with
            // combinator 0 and base 2 the loop writes seven bytes using table entries 4 through 9.
            var current = 3 - combinator * 2
            val tableLocal: ByteArray? = encodedTable
            var key = 101 - index2 * 4
            val result = ByteArray(size3 + 1)
            var writeIndex = 0
            // Without a table the starting key becomes current + size3 instead of depending on
            // index2.
            if (tableLocal == null) {
                key = current + size3
            }
            while (true) {
                // The exit check follows this write, so position size3 is filled before returning;
                // with base 0 one byte is produced and the table is never read.
                result[writeIndex] = key.toByte()
                current++
                if (writeIndex == size3) {
                    return String(result, Charsets.ISO_8859_1)
                }
                writeIndex++
                key = tableLocal!![current] + key
            }
        }
    }
}
