/*
 * Builds a HoverListener by fetching a ListenerDependency from ServiceLocator and wrapping it in
 * DefaultHoverListener. When no dependency is registered, it throws NotImplementedError with the
 * dependency's simple name followed by text that decodeString writes into a one-slot array.
 * decodeString slices a shared char table after mapping each char through a reflectively loaded
 * method. It then chains each char with the previous output, and may rotate, reverse and shift the
 * result. The integer fields are counters kept modulo 128 and shared across every call on the
 * object, and decryptString supplies name strings from keyBytes.
 */
package io.unico.sdk.capture

import android.os.Process
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.NotImplementedError
import kotlin.jvm.internal.Reflection

internal object HoverListenerFactory: ()-> Any {
    /**
     * decryptString adds entries from this table, starting at index offset plus one, to its
     * running value.
     */
    private var keyBytes: ByteArray? = ByteArray(0)
    private var keySalt: Int = 173
    private var decodeCounterA: Int = 0
    private var decodeCounterB: Int = 1
    private var stateA: Int = 0
    private var stateB: Int = 1
    private var stateC: Int = 0
    private var stateD: Int = 1
    /**
     * decodeString maps this table char by char before copying a slice of it; if it is null the
     * slice copy fails on the non-null assertion.
     */
    private var charTable: CharArray? = CharArray(0)

    init {
        // Starting from stateA 0, this gives 47, so stateB is 47 after initialisation.
        val i = stateA + 47
        stateB = i % 128
    }

    override fun invoke(): HoverListener {
        // stateC is only 0 or 64 here, so i1 is 27 or 91, both odd; the listener is returned and
        // stateC alternates between 64 and 0.
        val i1 = stateC + 27
        stateD = i1 % 128
        if (i1 % 2 == 0) {
            create()
            throw NullPointerException()
        }
        val listener = create()
        val i2 = stateD + 37
        stateC = i2 % 128
        return listener
    }

    fun create(): HoverListener {
        // The lookup is keyed by the Kotlin class of ListenerDependency; a null result means
        // nothing is registered.
        val dependency = ServiceLocator.getOrNull(
            Reflection.getOrCreateKotlinClass(
                ListenerDependency::class.java
            )
        )
        if (dependency != null) {
            // The non-null dependency is cast back to ListenerDependency so DefaultHoverListener
            // receives the expected type.
            return DefaultHoverListener(dependency as ListenerDependency) as HoverListener
        }
        val simpleName = Reflection.getOrCreateKotlinClass(
            ListenerDependency::class.java
        ).simpleName
        // decodeString returns nothing, so its text comes back through slot 0 of this array, which
        // is then cast to String and interned.
        val message = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), "", false, message)
        throw NotImplementedError(simpleName + (message[0] as String).intern())
    }

    // Decodes an obfuscated string from the shared char table into output[0].
    private fun decodeString(indices: IntArray, encoded: String?, useReverse: Boolean, output: Array<Any?>) {
        // This advances the shared counters on each call; the parity of counter picks the branch
        // below.
        val counter = decodeCounterA + 101
        decodeCounterB = counter % 128
        if (counter % 2 == 0) {
            51 / 0
        }
        // ISO_8859_1 gives one byte per char, so encodedBytes lines up index for index with the
        // decoded slice.
        val encodedBytes = encoded?.toByteArray(Charsets.ISO_8859_1)
        val callSite = DecodeCursor()
        // Layout of indices: slice offset, slice length, amount subtracted from each char, and
        // left-rotation count.
        val offset = indices[0]
        val length = indices[1]
        val charShift = indices[2]
        val rotation = indices[3]

        var workingTable = charTable
        if (workingTable != null) {
            val sourceTable = workingTable
            // Each table char is replaced by the single-int helper's result before any slicing, so
            // the slice sees mapped chars.
            workingTable = CharArray(sourceTable.size) { i ->
                decodeCounterB = (decodeCounterA + 87) % 128
                val decoded = try {
                    val method = MethodCache.find(928090163)
                        ?: MethodCache.load(
                            TextUtils.getOffsetAfter("", 0).toChar(),
                            Process.getGidForName("") + 121,
                            TextUtils.indexOf("", '0') + 3928,
                            -579182566, false, decryptString(0, 0, 0), arrayOf<Class<*>>(Integer.TYPE)
                        )
                    (method as Method).invoke(null, sourceTable[i].code) as Char
                } catch (e: Throwable) {
                    // Reflection wraps thrown errors, so the cause is rethrown to surface the
                    // helper's own exception.
                    throw e.cause ?: e
                }
                decodeCounterA = (decodeCounterB + 27) % 128
                decoded
            }
        }

        var resultArray = CharArray(length)
        // The slice must fit in the table, or arraycopy throws.
        System.arraycopy(workingTable!!, offset, resultArray, 0, length)

        // Each output char is computed from the current slice char and the previous output char c,
        // which starts at 0. The byte at the same index chooses which of two helpers does the
        // combining.
        if (encodedBytes != null) {
            decodeCounterB = (decodeCounterA + 5) % 128
            val resultArrayCopy = CharArray(length)
            callSite.stepCounter = 0
            var c: Char = 0.toChar()
            while (callSite.stepCounter < length) {
                val step = decodeCounterB + 29
                decodeCounterA = step % 128
                // The parity of step flips whether a 0 byte or a 1 byte selects the first helper.
                val useFirst = if (step % 2 != 0) {
                    encodedBytes[callSite.stepCounter] == 0.toByte()
                } else {
                    encodedBytes[callSite.stepCounter] == 1.toByte()
                }
                val index = callSite.stepCounter
                val current = resultArray[callSite.stepCounter]
                if (useFirst) {
                    resultArrayCopy[index] = try {
                        val method = MethodCache.find(856258116)
                            ?: MethodCache.load(
                                (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(),
                                44 - MotionEvent.axisFromString(""),
                                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 2027,
                                -652042643, false, "", arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE)
                            )
                        (method as Method).invoke(null, current.code, c.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    resultArrayCopy[index] = try {
                        val method = MethodCache.find(943679430)
                            ?: MethodCache.load(
                                View.resolveSizeAndState(0, 0, 0).toChar(),
                                84 - View.MeasureSpec.getMode(0),
                                (ViewConfiguration.getScrollDefaultDelay() shr 16) + 252,
                                -770404369, false, "", arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE)
                            )
                        (method as Method).invoke(null, current.code, c.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // The new char becomes c, so every later position depends on all earlier ones.
                c = resultArrayCopy[callSite.stepCounter]
                // Advances the cursor through a reflectively loaded helper.
                try {
                    val method = MethodCache.find(-1063815567)
                        ?: MethodCache.load(
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                            TextUtils.indexOf("", '0', 0, 0) + 64,
                            ExpandableListView.getPackedPositionChild(0L) + 5319,
                            717004376, false, decryptString(0, 1, 0), arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    (method as Method).invoke(null, callSite, callSite)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The result replaces the slice only when an encoded string was given; otherwise the
            // mapped slice is used as is.
            resultArray = resultArrayCopy
        }

        // This rotates left, for example "abcde" with rotation 2 becomes "cdeab", because the
        // first two chars move to the end.
        if (rotation > 0) {
            val copy = CharArray(length)
            System.arraycopy(resultArray, 0, copy, 0, length)
            System.arraycopy(copy, 0, resultArray, length - rotation, rotation)
            System.arraycopy(copy, rotation, resultArray, 0, length - rotation)
            decodeCounterA = (decodeCounterB + 23) % 128
        }

        if (useReverse) {
            // Position k takes the char at length minus k minus one, which reverses the whole
            // slice.
            resultArray = CharArray(length).also { reversed ->
                callSite.stepCounter = 0
                while (callSite.stepCounter < length) {
                    reversed[callSite.stepCounter] = resultArray[length - callSite.stepCounter - 1]; callSite.stepCounter++
                }
            }
        }

        if (charShift > 0) {
            callSite.stepCounter = 0
            while (callSite.stepCounter < length) {
                // This subtracts indices[2] from each code, for example code 100 with a shift of 3
                // becomes 97.
                resultArray[callSite.stepCounter] = (resultArray[callSite.stepCounter].code - indices[2]).toChar()
                callSite.stepCounter++
            }
        }
        output[0] = String(resultArray)
    }

    // Builds a short name string from the key byte table.
    private fun decryptString(seedA: Byte, seedB: Int, seedC: Int): String {
        // length is seedA times 2 plus 1; with seedA 0, as in both calls above, one byte is
        // written and the method returns before reading keyBytes.
        var offset = 3 - seedC * 2
        var value = seedB + 104
        val length = seedA * 2 + 1
        val byteTable = keyBytes
        val bytes = ByteArray(length)
        // Without a table, the starting offset is added once to the first value.
        if (byteTable == null) {
            value += offset
        }
        var index = 0
        while (true) {
            val next = index + 1
            bytes[index] = value.toByte()
            if (next == length) {
                return String(bytes, Charsets.ISO_8859_1)
            }
            offset++
            value += byteTable!![offset]
            index = next
        }
    }

}
