/*
 * Supplies a DragListener on demand: calling the object looks up a CaptureComponent in
 * DependencyRegistry and wraps it in a ComponentDragListener. If no component is registered, it
 * builds an error message through decrypt and throws NotImplementedError with the component's
 * simple name in front. The init block fills stringTable and key before any call. decrypt loads
 * its helper methods through ReflectionCache by integer id, loading each one on a cache miss, and
 * updates the counters and flags of this object as it runs.
 */
package io.unico.sdk.capture

import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Because it is a () -> Any, callers can hold it as a plain supplier, and every call builds a new
 * ComponentDragListener instead of reusing one.
 */
internal object DragListenerFactory : () -> Any {
    private var stringTable: ByteArray? = null
    private var stringSeed = 0
    private var key: IntArray? = null
    private var decryptCounter = 0
    private var decryptFlag = 1
    private var initCounter = 0
    private var initFlag = 1
    private var invokeCounter = 0
    private var invokeFlag = 1

    /**
     * Runs once, on first access; initTable must run before any stringFromTable call because that
     * method reads stringTable.
     */
    init {
        initTable()
        resetKey()
        val next = initCounter + 27
        initFlag = next % 128
    }

    /**
     * The branch depends on whether invokeCounter + 17 is even; with invokeCounter at 0 the sum is
     * 17, which is odd, so the listener from createDragListener is returned.
     */
    override fun invoke(): Any {
        2 % 2
        val next = invokeCounter + 17
        invokeFlag = next % 128
        if (next % 2 == 0) {
            createDragListener()
            throw NullPointerException()
        }
        return createDragListener()
    }

    fun createDragListener(): DragListener {
        // A null from the registry means no CaptureComponent is bound, and the cast below relies
        // on resolve returning that type in any other case.
        val component = DependencyRegistry.resolve(CaptureComponent::class)
        if (component == null) {
            val simpleName = CaptureComponent::class.simpleName
            val message = arrayOfNulls<Any>(1)
            // decrypt writes its string into slot 0 of this one-element array, and the error text
            // is read back from that slot.
            decrypt(intArrayOf(), 28 - (ViewConfiguration.getMinimumFlingVelocity() shr 16), message)
            throw NotImplementedError(simpleName + (message[0] as String).intern())
        }
        return ComponentDragListener(component as CaptureComponent)
    }

    // Decodes an encrypted string with a 16-round block cipher; the key is prepared through reflectively loaded helpers.
    private fun decrypt(data: IntArray, length: Int, out: Array<Any?>) {
        val block = CipherBlock()
        val chars = CharArray(4)
        val result = CharArray(data.size * 2)

        // First pass: each key word goes through the reflected int-to-int helper with id
        // -774790108, which is loaded on a cache miss.
        var keySource = key
        if (keySource != null) {
            val next = decryptCounter + 55
            decryptFlag = next % 128
            val transformed = IntArray(keySource.size)
            for (i in keySource.indices) {
                val word = keySource[i]
                transformed[i] = try {
                    var method = ReflectionCache.lookup(-774790108)
                    if (method == null) {
                        method = ReflectionCache.load(
                            (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
                            View.MeasureSpec.makeMeasureSpec(0, 0) + 42,
                            5042 - (ViewConfiguration.getEdgeSlop() shr 16),
                            1006259213,
                            false,
                            stringFromTable(0, 1, -1),
                            arrayOf<Class<*>>(Int::class.java),
                        )
                    }
                    (method as Method).invoke(null, word) as Int
                } catch (e: Throwable) {
                    // Reflection wraps anything the helper throws in InvocationTargetException, so
                    // rethrowing the cause surfaces the helper's own exception; other failures
                    // propagate as they are.
                    throw e.cause ?: e
                }
            }
            keySource = transformed
        }
        // The rounds below read keyCopy up to index 17, so a non-empty data array needs a key of
        // at least 18 words.
        val keyLength = keySource!!.size
        val keyCopy = IntArray(keyLength)

        // This second pass starts again from the key field rather than from the first pass, and
        // its output is what gets copied into keyCopy.
        var source = key
        if (source != null) {
            val transformed = IntArray(source.size)
            var i = 0
            while (i < source.size) {
                val next = decryptFlag + 73
                decryptCounter = next % 128
                if (next % 2 != 0) {
                    val word = source[i]
                    transformed[i] = try {
                        var method = ReflectionCache.lookup(-774790108)
                        if (method == null) {
                            val packed = ExpandableListView.getPackedPositionForGroup(0)
                            method = ReflectionCache.load(
                                (-1 - TextUtils.lastIndexOf("", '0')).toChar(),
                                (if (packed < 0L) -1 else if (packed == 0L) 0 else 1) + 42,
                                5042 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                1006259213,
                                false,
                                stringFromTable(0, 1, -1),
                                arrayOf<Class<*>>(Int::class.java),
                            )
                        }
                        (method as Method).invoke(null, word) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    val word = source[i]
                    transformed[i] = try {
                        var method = ReflectionCache.lookup(-774790108)
                        if (method == null) {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            method = ReflectionCache.load(
                                (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
                                42 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                                (Process.myPid() shr 22) + 5042,
                                1006259213,
                                false,
                                stringFromTable(0, 1, -1),
                                arrayOf<Class<*>>(Int::class.java),
                            )
                        }
                        (method as Method).invoke(null, word) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    i++
                }
            }
            source = transformed
        }
        System.arraycopy(source, 0, keyCopy, 0, keyLength)

        // Each step reads two ints from data as one 64-bit block: every int is split into a high
        // char and a low char, then rejoined into the left and right halves, so data must have an
        // even length.
        block.index = 0
        while (block.index < data.size) {
            chars[0] = (data[block.index] shr 16).toChar()
            chars[1] = data[block.index].toChar()
            chars[2] = (data[block.index + 1] shr 16).toChar()
            chars[3] = data[block.index + 1].toChar()
            block.left = (chars[0].code shl 16) + chars[1].code
            block.right = (chars[2].code shl 16) + chars[3].code
            // keyCopy is reversed here and reversed again after the rounds, which restores its
            // order so every block starts from the same key layout.
            BlockMixer.reverse(keyCopy)
            var round = 0
            // Each of the sixteen rounds XORs left with the round key, mixes it, and passes it
            // with the block to a reflected helper; the halves then rotate so that right takes the
            // helper's result.
            while (round < 16) {
                block.left = block.left xor keyCopy[round]
                val mixed = BlockMixer.mix(block.left)
                val value = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = block
                    args[2] = block
                    args[1] = mixed
                    args[0] = block
                    var method = ReflectionCache.lookup(1241352016)
                    if (method == null) {
                        method = ReflectionCache.load(
                            ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 13175).toChar(),
                            53 - Process.getGidForName(""),
                            View.resolveSize(0, 0) + 2166,
                            -1546227847,
                            false,
                            "",
                            arrayOf<Class<*>>(Any::class.java, Int::class.java, Any::class.java, Any::class.java),
                        )
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                block.left = block.right
                block.right = value
                round++
                val next = decryptFlag + 71
                decryptCounter = next % 128
                if (next % 2 != 0) {
                    5 % 4
                }
            }
            // Undoing the last rotation and XORing the halves with keyCopy[16] and keyCopy[17]
            // gives the finished block, which is written out as four chars.
            val swap = block.left
            block.left = block.right
            block.right = swap
            block.right = block.right xor keyCopy[16]
            block.left = block.left xor keyCopy[17]
            chars[0] = (block.left ushr 16).toChar()
            chars[1] = block.left.toChar()
            chars[2] = (block.right ushr 16).toChar()
            chars[3] = block.right.toChar()
            BlockMixer.reverse(keyCopy)
            // The output slot is index*2, so if index advances by 2 per block, each block's four
            // chars follow the previous ones and fill result, sized data.size*2, exactly.
            result[block.index * 2] = chars[0]
            result[block.index * 2 + 1] = chars[1]
            result[block.index * 2 + 2] = chars[2]
            result[block.index * 2 + 3] = chars[3]
            // The loop never advances block.index itself; this reflected call, which receives
            // block, is what must move the index forward or the loop would not end.
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = block
                args[0] = block
                var method = ReflectionCache.lookup(-1891696890)
                if (method == null) {
                    method = ReflectionCache.load(
                        (6146 - TextUtils.indexOf("", "", 0, 0)).toChar(),
                        View.getDefaultSize(0, 0) + 44,
                        5659 - (KeyEvent.getMaxKeyCode() shr 16),
                        1695881007,
                        false,
                        stringFromTable(0, 0, -1),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java),
                    )
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Only the first length chars of result become the string stored in out[0].
        out[0] = String(result, 0, length)
    }

    /**
     * With an empty key, both transform passes produce empty arrays.
     */
    fun resetKey() {
        key = intArrayOf()
    }

    // Builds a method name from the byte table; each char is the running sum of table bytes.
    private fun stringFromTable(scale: Int, base: Short, start: Int): String {
        // position starts at start+4 and moves one step for each stored byte, so every later char
        // adds the next table byte to the running value.
        var position = start + 4
        var value = 120 - base * 3
        val scaled = scale * 4
        val table = stringTable
        // With scale 0, bytes holds a single entry and last is 0, so the loop returns after
        // storing the first value and never reads the table.
        val bytes = ByteArray(1 - scaled)
        val last = 0 - scaled
        var index = -1
        // A null table shifts the start value by last, which is zero when scale is 0.
        if (table == null) {
            value = last + value
        }
        while (true) {
            index++
            bytes[index] = value.toByte()
            position++
            if (index == last) {
                // The String(byte[], hibyte) constructor builds each char from a high byte of 0
                // and the low eight bits of the stored byte.
                return java.lang.String(bytes, 0).toString()
            }
            value += table!![position]
        }
    }

    /**
     * Called from init before resetKey; stringSeed is set together with the table.
     */
    fun initTable() {
        stringTable = byteArrayOf()
        stringSeed = 205
    }
}
