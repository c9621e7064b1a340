/*
 * Wraps a list of buildLayer values with value-style equality and turns them into text. The layer
 * list is serialized to JSON with Gson and combined with prefixes produced by the companion's
 * decodeText. decodeText builds a string one character at a time: it shifts each char by an offset
 * and passes it through helper methods that are looked up and invoked by reflection, then it can
 * rotate and reverse the buffer. Its result comes back through a one-slot array. The companion's
 * init must call initKeys and AcessoBioListener before its first decodeText call, and many methods
 * update the shared mod-128 counters as a side effect.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.google.gson.Gson

import java.lang.reflect.Method

/**
 * The only per-instance state is buildLayerList; every mutable field lives in the companion and is
 * shared by all instances.
 */
class setLayerPaint(private val buildLayerList: List<buildLayer>) {

    /** Serializes the layer list to JSON. */
    private fun onUserClosedCameraManually(): String {
        // Gson serializes the list by reflection over each element's fields, so an empty list
        // gives an empty JSON array.
        val json = Gson().toJson(buildLayerList)
        val step = branchState + 7
        onRequestPermissionsResult = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return json
    }

    /**
     * A = decoded literal
     * B = result of getLayerType.AcessoBioListener for a decoded prefix followed by the layer JSON
     */
    fun onSystemClosedCameraTimeoutSession(): Pair<String, String> {
        // Color.rgb(0, 0, 0) is 0xFF000000 (-16777216), so i becomes 4, the rotation count passed
        // to decodeText.
        val i = -16777212 - Color.rgb(0, 0, 0)
        // TextUtils.indexOf of an empty needle at index 0 returns 0, so i2, the decoded length, is
        // 12.
        val i2 = 12 - TextUtils.indexOf("", "", 0)
        // Any jump-tap timeout under 65536 ms shifts down to 0, which leaves 237 as the
        // per-character offset.
        val i3 = (ViewConfiguration.getJumpTapTimeout() shr 16) + 237
        val objArr = arrayOfNulls<Any>(1)
        decodeText(i, "", i2, true, i3, objArr)
        val A = (objArr[0] as String).intern()
        val i4 = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 11
        val i5 = 17 - View.resolveSizeAndState(0, 0, 0)
        val i6 = ExpandableListView.getPackedPositionGroup(0L) + 224
        val objArr2 = arrayOfNulls<Any>(1)
        decodeText(i4, "", i5, true, i6, objArr2)
        // The decoded prefix, the layer JSON and an empty suffix are joined into one string before
        // getLayerType.AcessoBioListener processes it.
        val B = getLayerType.AcessoBioListener((objArr2[0] as String).intern() + onUserClosedCameraManually() + "")
        val buildListOverLayer = Pair(A, B)
        onRequestPermissionsResult = (branchState + 119) % 128
        return buildListOverLayer
    }

    /**
     * Equality depends only on the wrapped list, so two instances holding equal lists compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            val step = onRequestPermissionsResult + 87
            branchState = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            true
        } else if (other !is setLayerPaint) {
            val step = onRequestPermissionsResult + 17
            branchState = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            false
        } else if (buildLayerList != other.buildLayerList) {
            false
        } else {
            onRequestPermissionsResult = (branchState + 41) % 128
            true
        }
    }

    override fun hashCode(): Int {
        onRequestPermissionsResult = (branchState + 1) % 128
        // Delegating to the list's hash keeps hashCode consistent with equals.
        val hashCode = buildLayerList.hashCode()
        onRequestPermissionsResult = (branchState + 81) % 128
        return hashCode
    }

    override fun toString(): String {
        val i = Color.red(0) + 15
        val i2 = KeyEvent.normalizeMetaState(0) + 33
        val i3 = 236 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
        val objArr = arrayOfNulls<Any>(1)
        decodeText(i, "", i2, false, i3, objArr)
        var s = (objArr[0] as String).intern()
        // Appends the list through its own toString, which differs from the JSON form used above.
        s += buildLayerList
        s += ""
        val step = onRequestPermissionsResult + 81
        branchState = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return s
    }

    companion object onErrorAcessoBio {
        /**
         * Byte table read by decryptLiteral; initKeys sets it to an empty array.
         */
        private var stringTable: ByteArray? = null
        private var stringSeed = 0
        /**
         * Key that decodeText passes to its first reflective helper for every character;
         * AcessoBioListener sets it.
         */
        private var onUserClosedCameraManually = 0
        /**
         * Each counter is reduced with % 128 after every update, so it stays within 0..127;
         * decodeText uses the parity of these sums to choose branches.
         */
        private var slotA = 0
        private var slotB = 1
        private var start = 0
        private var rotor = 1
        private var branchState = 0
        private var onRequestPermissionsResult = 1

        /**
         * Visible from Java as a plain static field; init assigns it once from a decoded text.
         */
        @JvmField
        var onSystemClosedCameraTimeoutSession: String

        init {
            // initKeys has to run first so that stringTable is set before decodeText reaches
            // decryptLiteral.
            initKeys()
            slotA = 0
            slotB = 1
            start = 0
            rotor = 1
            branchState = 0
            onRequestPermissionsResult = 1
            // Has to come before decodeText, whose character helper receives
            // onUserClosedCameraManually as its key.
            AcessoBioListener()
            // Once the process has used CPU time, compareTo returns 1 and i becomes 4.
            val i = 5 - Process.getElapsedCpuTime().compareTo(0L)
            val i2 = TextUtils.getCapsMode("", 0, 0) + 12
            val i3 = 236 - Process.getGidForName("")
            val objArr = arrayOfNulls<Any>(1)
            decodeText(i, "", i2, true, i3, objArr)
            onSystemClosedCameraTimeoutSession = (objArr[0] as String).intern()
            start = (rotor + 31) % 128
        }

        @JvmStatic
        fun AcessoBioListener() {
            onUserClosedCameraManually = 1068980657
        }

        /** Decodes an obfuscated string literal and stores the result in objArr[0]. */
        private fun decodeText(i: Int, str: String?, i2: Int, z: Boolean, i3: Int, objArr: Array<Any?>) {
            val s = str
            val i4 = i2
            val i5 = i
            val cArr: CharArray?
            if (s != null) {
                val step = slotB + 13
                slotA = step % 128
                if (step % 2 != 0) {
                    cArr = s.toCharArray()
                    val quotient = 27 / 0
                } else {
                    cArr = s.toCharArray()
                }
            } else {
                cArr = null
            }
            val acessoBioOnSuccess = showPredictLoading()
            // The buffer has exactly i4 slots, and each slot reads the source character at the
            // same index, so str needs at least i2 characters.
            var cArr2 = CharArray(i4)
            acessoBioOnSuccess.onErrorAcessoBio = 0
            // The loop tests onErrorAcessoBio but never increments it, so it ends only if the
            // second reflective call advances that field.
            while (acessoBioOnSuccess.onErrorAcessoBio < i4) {
                val step = slotA + 75
                slotB = step % 128
                acessoBioOnSuccess.onSystemClosedCameraTimeoutSession = cArr!![acessoBioOnSuccess.onErrorAcessoBio].code
                // Adds i3 to the source code unit and truncates the result to a 16-bit Char; for
                // example, code 3 plus offset 237 gives 240.
                cArr2[acessoBioOnSuccess.onErrorAcessoBio] =
                    (i3 + acessoBioOnSuccess.onSystemClosedCameraTimeoutSession).toChar()
                val index = acessoBioOnSuccess.onErrorAcessoBio
                val c = cArr2[index]
                val key = onUserClosedCameraManually
                // Helper methods are resolved once and invoked reflectively
                val charValue = try {
                    var method: Any? = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-800889433)
                    if (method == null) {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            (threadTime.compareTo(-1L) - 1).toChar(),
                            61 - View.combineMeasuredStates(0, 0),
                            (ViewConfiguration.getScrollBarSize() shr 8) + 1450, 979930510, false, "",
                            arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, c.code, key) as Char
                } catch (e: Throwable) {
                    // Reflection wraps a helper's exception in InvocationTargetException;
                    // rethrowing the cause passes the helper's own exception to the caller.
                    throw e.cause ?: e
                }
                cArr2[index] = charValue
                // Receives the shared state object as both of its arguments.
                try {
                    var method: Any? = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(470427367)
                    if (method == null) {
                        method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            (ViewConfiguration.getTouchSlop() shr 8).toChar(),
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 57,
                            3572 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            -165556530, false, decryptLiteral(0, 0, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, acessoBioOnSuccess, acessoBioOnSuccess)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates the buffer left by i5 characters; for example, ABCDEF with i5 = 2 becomes
            // CDEFAB. i5 must not exceed i4, or arraycopy throws.
            if (i5 > 0) {
                acessoBioOnSuccess.AcessoBioListener = i5
                val cArr3 = CharArray(i4)
                // The copy is needed because both arraycopy calls below write into cArr2 while
                // reading slices of the original order.
                System.arraycopy(cArr2, 0, cArr3, 0, i4)
                System.arraycopy(
                    cArr3, 0, cArr2,
                    i4 - acessoBioOnSuccess.AcessoBioListener, acessoBioOnSuccess.AcessoBioListener
                )
                System.arraycopy(
                    cArr3, acessoBioOnSuccess.AcessoBioListener, cArr2, 0,
                    i4 - acessoBioOnSuccess.AcessoBioListener
                )
            }
            if (z) {
                val cArr4 = CharArray(i4)
                acessoBioOnSuccess.onErrorAcessoBio = 0
                while (acessoBioOnSuccess.onErrorAcessoBio < i4) {
                    val step = slotB + 123
                    slotA = step % 128
                    if (step % 2 != 0) {
                        cArr4[acessoBioOnSuccess.onErrorAcessoBio] =
                            cArr2[i4 % acessoBioOnSuccess.onErrorAcessoBio + 1]
                        try {
                            var method: Any? = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(470427367)
                            if (method == null) {
                                method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                    (Process.myTid() shr 22).toChar(),
                                    57 - View.resolveSizeAndState(0, 0, 0),
                                    3573 - SystemClock.uptimeMillis().compareTo(0L),
                                    -165556530, false, decryptLiteral(0, 0, 0),
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                )
                            }
                            (method as Method).invoke(null, acessoBioOnSuccess, acessoBioOnSuccess)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        // Reverses the buffer, with slot k taking source index i4 - k - 1; for
                        // example, CDEFAB becomes BAFEDC.
                        cArr4[acessoBioOnSuccess.onErrorAcessoBio] =
                            cArr2[i4 - acessoBioOnSuccess.onErrorAcessoBio - 1]
                        try {
                            var method: Any? = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(470427367)
                            if (method == null) {
                                method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                    (1 - SystemClock.elapsedRealtime().compareTo(0L)).toChar(),
                                    58 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                                    (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 3572,
                                    -165556530, false, decryptLiteral(0, 0, 0),
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                )
                            }
                            (method as Method).invoke(null, acessoBioOnSuccess, acessoBioOnSuccess)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    slotA = (slotB + 111) % 128
                }
                // The reversed array replaces the working buffer, so objArr receives the reversed
                // text.
                cArr2 = cArr4
            }
            objArr[0] = String(cArr2)
        }

        /**
         * Writes b3 * 3 + 1 bytes, starting from b4 * 4 + 73 and reading the table from index 4 -
         * b2 * 4 onward; each later byte is the previous value minus the next table byte.
         */
        private fun decryptLiteral(b2: Int, b3: Int, b4: Int): String {
            var index = 3 - b2 * 4
            var value = b4 * 4 + 73
            val last = b3 * 3
            val table = stringTable
            val bArr = ByteArray(last + 1)
            var i = -1
            if (table == null) {
                value = -value + last
                i = -1
            }
            while (true) {
                index++
                i++
                bArr[i] = value.toByte()
                if (i == last) {
                    // Returns as soon as the last slot is written, so the table is read only b3 *
                    // 3 times; the hibyte-0 String constructor maps each byte to a char from 0 to
                    // 255.
                    return java.lang.String(bArr, 0).toString()
                }
                // The subtraction wraps freely because only the low byte of value is stored.
                value = -table!![index] + value
            }
        }

        @JvmStatic
        fun initKeys() {
            // Sets the table that decryptLiteral reads, along with the seed value.
            stringTable = ByteArray(0)
            stringSeed = 232
        }
    }
}
