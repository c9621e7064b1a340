/*
 * Supplies one shared function object that returns the UnicoCheckLoaderloadSdkInjections113 held
 * by DependencyRegistry. invoke hands off to resolveInjections, which looks the type up by its
 * Kotlin class and casts the result. When the registry returns null, it throws NotImplementedError
 * with the class's simple name plus text built by decodeString. decodeString mixes character pairs
 * over repeated two-half rounds; each half-round's value comes from a method fetched or created
 * through MethodCache, whose name comes from decodeName. All calls share the companion counters,
 * and the companion init must fill the table and key characters before the instance exists.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.NotImplementedError
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Reflection

// Resolves the registered UnicoCheckLoaderloadSdkInjections113 from DependencyRegistry.
internal class UnicoSecuritySDK13Lambda1 : Lambda<UnicoCheckLoaderloadSdkInjections113>(0),
    Function0<UnicoCheckLoaderloadSdkInjections113> {

    companion object {
        /**
         * Bytes that decodeName subtracts from its running value, assigned once by initTable
         * during companion init.
         */
        private var tableBytes: ByteArray? = null
        private var tableOffset = 0

        /**
         * Key characters set once by initChars: charC and charA enter the mixed terms of the two
         * half-rounds, while charD and charB are passed as the last argument to the reflective
         * round method.
         */
        private var charA = '\u0000'
        private var charB = '\u0000'
        private var charC = '\u0000'
        private var charD = '\u0000'

        // Step counters mixed into the control flow
        private var stateB = 0
        /**
         * Every update takes (counter + constant) % 128, so these values stay within 0..127 as
         * long as they start non-negative.
         */
        private var stateC = 1
        private var stateD = 0
        private var stateE = 1
        private var cursorA = 0
        private var cursorB = 1

        @JvmField val instance: UnicoSecuritySDK13Lambda1

        init {
            initTable()
            stateB = 0; stateC = 1; stateD = 0; stateE = 1; cursorA = 0; cursorB = 1
            initChars()
            instance = UnicoSecuritySDK13Lambda1()
            // With stateE reset to 1, step is 116 and stateD becomes 116 % 128 = 116.
            val step = stateE + 115
            stateD = step % 128
        }

        private fun initChars() { charA=55293.toChar(); charB=7232.toChar(); charC=15427.toChar(); charD=51229.toChar() }

        private fun initTable() {
            tableBytes=ByteArray(0)
            tableOffset=114
        }

        // Builds a short Latin-1 name from the byte table
        private fun decodeName(seed: Byte, start: Short, count: Int): String {
            val bytes=tableBytes
            // The output holds count*3+1 bytes, so with count 0 only the first byte, derived from
            // seed, is written and the table is never read.
            var value=99-seed
            val last=count*3
            var index=start*2+4
            val out=ByteArray(last+1)
            var position=0
            // With no table, value and index are shifted once before the loop starts.
            if(bytes==null){
                value+=-index
                index++
            }
            // Each further byte is the previous value minus the next table byte, truncated to 8
            // bits and read as ISO-8859-1.
            while(true){
                out[position]=value.toByte()
                if(position==last) return String(out, Charsets.ISO_8859_1)
                position++
                value+=-bytes!![index]
                index++
            }
        }
    }

    override fun invoke(): UnicoCheckLoaderloadSdkInjections113 {
        // Only the shared counters are touched here; the returned object comes straight from
        // resolveInjections.
        val step = cursorA + 105
        cursorB = step % 128
        val r = resolveInjections()
        val nextStep = cursorB + 31
        cursorA = nextStep % 128
        if (nextStep % 2 != 0) {
            val n = 18
            if (n / 0 == 0) { }
        }
        return r
    }

    fun resolveInjections(): UnicoCheckLoaderloadSdkInjections113 {
        val step = cursorA + 61
        cursorB = step % 128
        // A non-null registry entry is cast and returned; a wrong type would fail the cast with
        // ClassCastException.
        val result = DependencyRegistry.resolve(Reflection.getOrCreateKotlinClass(UnicoCheckLoaderloadSdkInjections113::class.java))
        if (result != null) {
            val out = result as UnicoCheckLoaderloadSdkInjections113
            val nextStep = cursorB + 61
            cursorA = nextStep % 128
            return out
        }
        val name =
            Reflection.getOrCreateKotlinClass(UnicoCheckLoaderloadSdkInjections113::class.java).simpleName
        // For packed position 0, which is a group position, getPackedPositionChild returns -1, so
        // offset is 28 and becomes the length of the decoded suffix.
        val offset = 27 - ExpandableListView.getPackedPositionChild(0L)
        val out=arrayOfNulls<Any>(1)
        decodeString("", offset, out)
        throw NotImplementedError("$name${(out[0] as String).intern()}")
    }

    // Decrypts the characters pairwise in 16 rounds; each half-round is resolved reflectively through MethodCache
    private fun decodeString(source: String?, length: Int, result: Array<Any?>) {
        // A null source leaves chars null.
        val chars: CharArray?
        if (source != null) {
            val step = stateB + 43
            stateC = step % 128
            chars = source.toCharArray()
            if (step % 2 == 0) {
                val n = 74
                if (n / 0 == 0) { }
            }
        } else {
            chars = null
        }
        // The cursor's index is shared with the reflective step call at the end of each pass.
        val cursor = BlockCursor()
        val working = CharArray(chars!!.size)
        cursor.index = 0
        // pair[0] is the left half and pair[1] the right half of the current two characters.
        val pair = CharArray(2)
        while(cursor.index < chars.size){
            val step = stateC + 17
            stateB = step % 128
            // delta falls by 40503 per round in Int arithmetic, for example 58224, then 17721,
            // then -22782.
            var delta = 58224
            var round: Int
            // On an odd step the pair is the previous and current characters and only rounds 1 to
            // 15 run; on an even step it is the current and next characters and all 16 rounds run.
            if (step % 2 != 0) {
                pair[1]=chars[cursor.index]
                pair[0]=chars[cursor.index-1]
                round = 1
            } else {
                pair[0]=chars[cursor.index]
                pair[1]=chars[cursor.index+1]
                round = 0
            }
            while (round < 16) {
                val right = pair[1]
                val left = pair[0]
                // The key term is the charC code xored with a 64-bit constant, then cut to a
                // 16-bit char.
                val mixedLeft = (left.code + delta) xor
                    ((left.code shl 4) + (charC.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                val shiftedLeft = left.code ushr 5
                val newRight = try {
                    val args = arrayOf<Any?>(right.code, mixedLeft, shiftedLeft, charD.code)
                    // The method is looked up by a fixed id, and on a miss it is built from
                    // arguments computed with platform calls.
                    var method: Any? = MethodCache.find(-1909224971)
                    if (method == null) {
                        method = MethodCache.create(
                            TextUtils.getTrimmedLength("").toChar(),
                            43 - (KeyEvent.getMaxKeyCode() shr 16),
                            (KeyEvent.getMaxKeyCode() shr 16) + 4491,
                            1679319516, false, decodeName(1, 0, 0),
                            arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps thrown errors in InvocationTargetException, so the cause
                    // is rethrown to surface the real failure.
                    throw e.cause ?: e
                }
                // The right half is replaced first, so the second half-round mixes the updated
                // right value.
                pair[1] = newRight
                val currentLeft = pair[0]
                val mixedRight = (newRight.code + delta) xor
                    ((newRight.code shl 4) + (charA.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                val shiftedRight = newRight.code ushr 5
                val newLeft = try {
                    val args = arrayOf<Any?>(currentLeft.code, mixedRight, shiftedRight, charB.code)
                    var method: Any? = MethodCache.find(-1909224971)
                    if (method == null) {
                        method = MethodCache.create(
                            (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                            42 - TextUtils.lastIndexOf("", '0', 0),
                            (ViewConfiguration.getLongPressTimeout() shr 16) + 4491,
                            1679319516, false, decodeName(1, 0, 0),
                            arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                pair[0] = newLeft
                delta -= 40503
                round++
                val roundStep = stateB + 123
                stateC = roundStep % 128
            }
            // The mixed pair is stored at the same two positions it was read from.
            working[cursor.index]=pair[0]
            working[cursor.index+1]=pair[1]
            // Advances the cursor to the next pair
            try {
                val args = arrayOf<Any?>(cursor, cursor)
                var method: Any? = MethodCache.find(1750557486)
                if (method == null) {
                    val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                    method = MethodCache.create(
                        (26079 - Color.alpha(0)).toChar(),
                        52 - packed.compareTo(0L),
                        (Process.myPid() shr 22) + 4589,
                        -2105767161, false, decodeName(0, 0, 0),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // The string goes back through slot 0 of the caller's array, keeping only the first length
        // characters.
        result[0]=String(working, 0, length)
    }
}
