/*
 * A zero-argument function whose invoke returns the CaptureComponent that DependencyRegistry holds
 * for that class. invoke delegates to resolveComponent, which casts the registered value and
 * returns it. When nothing is registered, it throws NotImplementedError with the class's simple
 * name followed by a string built by decodeString. The companion's counters are static and shared
 * by every instance and thread; invoke, resolveComponent and decodeString update them modulo 128
 * and branch on their parity. The companion's init must run first, because it sets the byte table,
 * the counters, the seed and the single instance.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.NotImplementedError
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Reflection

// Resolves the registered CaptureComponent from DependencyRegistry.
internal class CaptureComponentProvider : Lambda<CaptureComponent>(0),
    Function0<CaptureComponent> {

    companion object {
        /**
         * Bytes that decodeName adds to its running value. initTable leaves the table empty, so
         * decodeName can only succeed with count 0, which returns before reading it.
         */
        private var tableBytes: ByteArray? = null
        private var tableOffset = 0

        // Step counters mixed into the control flow
        private var flagIndexA = 0
        private var flagIndexB = 1
        private var flagIndexC = 0
        private var flagIndexD = 1
        private var stepCounter = 0
        private var stepLimit = 1

        /**
         * Set once in init; decodeString XORs it with a fixed constant for CharPermuter and passes
         * it as-is to each per-character call.
         */
        private var seedValue: Long = 0L

        @JvmField val instance: CaptureComponentProvider

        init {
            initTable()
            flagIndexA = 0; flagIndexB = 1; flagIndexC = 0; flagIndexD = 1; stepCounter = 0; stepLimit = 1
            seedValue = 6217927832779460053L
            instance = CaptureComponentProvider()
            // Because flagIndexC was just reset to 0, step is 97, so flagIndexD becomes 97 and the
            // odd step skips the branch below.
            val step = flagIndexC + 97
            flagIndexD = step % 128
            if (step % 2 == 0) { val n=10; if (n / 0 == 0) { } }
        }

        private fun initTable() {
            tableBytes=ByteArray(0)
            tableOffset=238
        }

        // Builds a short Latin-1 name from the byte table
        private fun decodeName(seed: Byte, count: Short, factor: Int): String {
            val bytes=tableBytes
            // The calls in this file pass seed -1 and count 0, so index starts at 3 and last is 0;
            // the loop stores one byte and returns a one-character string.
            var index=seed+4
            var value=118-factor*51
            val last=count*3
            val out=ByteArray(last+1)
            var position=0
            if(bytes==null){
                value=index+last
            }
            while(true){
                index++
                out[position]=value.toByte()
                val next=position+1
                if(position==last) return String(out, Charsets.ISO_8859_1)
                value+=bytes!![index]
                position=next
            }
        }
    }

    override fun invoke(): CaptureComponent {
        val step = stepLimit + 99
        stepCounter = step % 128
        val r = resolveComponent()
        val nextStep = stepLimit + 105
        stepCounter = nextStep % 128
        if (nextStep % 2 != 0) { val n=69; if (n / 0 == 0) { } }
        return r
    }

    fun resolveComponent(): CaptureComponent {
        val step = stepCounter + 7
        stepLimit = step % 128
        // Looks the component up by its KClass; a registered value of another type fails the cast
        // below with ClassCastException.
        val result = DependencyRegistry.resolve(Reflection.getOrCreateKotlinClass(CaptureComponent::class.java))
        if (result != null) {
            val component = result as CaptureComponent
            val nextStep = stepCounter + 95
            stepLimit = nextStep % 128
            return component
        }
        val name = Reflection.getOrCreateKotlinClass(CaptureComponent::class.java).simpleName
        // convertQuartSecToDecDegrees(0) gives 0.0, so offset is 0 and decodeString gets an empty
        // source with length 0.
        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val offset = if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1
        val out = arrayOfNulls<Any>(1)
        decodeString("", offset, out)
        throw NotImplementedError("$name${(out[0] as String).intern()}")
    }

    // Decrypts the characters after the 4-character header; each step is resolved reflectively through MethodCache
    private fun decodeString(source: String?, length: Int, result: Array<Any?>) {
        val step = flagIndexA + 53
        flagIndexB = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        val chars: CharArray?
        if (source != null) {
            chars = source.toCharArray()
            val nextStep = flagIndexB + 125
            flagIndexA = nextStep % 128
        } else {
            chars = null
        }
        val cursor = StreamCursor()
        val working = CharPermuter.permute(seedValue xor 0xb49b19d8221b95a1uL.toLong(), chars, length)
        // The first four characters act as a header. The loop starts at index 4 and XORs each
        // character with the header character at position % 4, and the header is dropped from the
        // result.
        cursor.position = 4
        while(cursor.position < working.size){
            val loopStep = flagIndexB + 25
            flagIndexA = loopStep % 128
            cursor.offset = cursor.position - 4
            val target = cursor.position
            val mixed = (working[cursor.position].code xor working[cursor.position % 4].code).toLong()
            val offset = cursor.offset.toLong()
            val seed = seedValue
            val value = try {
                val args = arrayOf<Any?>(mixed, offset, seed)
                // On a cache miss, MethodCache.create builds the method from these arguments, a
                // decodeName name and the parameter types; it is then invoked statically with the
                // mixed value, offset and seed.
                var method: Any? = MethodCache.find(661765659)
                if (method == null) {
                    method = MethodCache.create(
                        (Process.myTid() shr 22).toChar(),
                        43 - KeyEvent.keyCodeFromString(""),
                        ExpandableListView.getPackedPositionType(0L) + 4491,
                        -849717710, false, decodeName(-1, 0, 0),
                        arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java)
                    )
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                // Rethrows the cause that Method.invoke wraps, so callers see the original
                // exception rather than the reflective wrapper.
                throw e.cause ?: e
            }
            working[target] = value
            // Advances the cursor to the next character
            try {
                // Nothing else in the loop moves cursor.position, so the while loop relies on this
                // call to advance it and end.
                val args = arrayOf<Any?>(cursor, cursor)
                var method: Any? = MethodCache.find(588104374)
                if (method == null) {
                    method = MethodCache.create(
                        (TextUtils.indexOf("", "", 0, 0) + 35722).toChar(),
                        47 - Color.argb(0, 0, 0, 0),
                        4361 - MotionEvent.axisFromString(""),
                        -920245601, false, decodeName(-1, 0, 1),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Drops the four header characters, so a working array of exactly four characters gives an
        // empty string.
        result[0]=String(working, 4, working.size-4)
    }
}
