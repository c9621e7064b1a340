/*
 * Returns a RequestHandler that wraps the RequestService resolved from ServiceLocator, and holds a
 * private string decoder whose only caller builds the error message for a missing service. invoke
 * and createRequestHandler share the flagC and flagD counters. decodeChars and decodeString share
 * the loopSeed counters, keyTable, keyTableExtra and cipherBytes, which the init block sets up.
 * decodeChars fetches helper methods from ReflectionCache by numeric id, building their names with
 * decodeString when the cache misses. It then decodes the input two characters at a time against
 * the mapped table and finishes with an XOR pass.
 */
package io.unico.sdk.capture

import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Implementing the zero-argument function type lets callers obtain a handler by calling the object
 * itself.
 */
internal object CredentialWrapperFactory : () -> Any? {

    /**
     * The return type narrows the function type's Any? to RequestHandler. The modulo keeps flagC
     * within 0 to 127. With flagD still at its initial 1, first is 34, which is even, so the call
     * falls through to the second createRequestHandler and returns that handler.
     */
    override operator fun invoke(): RequestHandler {
        val first = flagD + 33
        flagC = first % 128
        if (first % 2 != 0) {
            createRequestHandler()
            throw NullPointerException()
        }
        val handler = createRequestHandler()
        val second = flagD + 37
        flagC = second % 128
        return handler
    }

    // Wraps the registered RequestService; fails when no implementation is registered.
    fun createRequestHandler(): RequestHandler {
        // A null result means no RequestService is registered, and that case is handled as an
        // error below.
        val service = ServiceLocator.resolve(RequestService::class)
        if (service == null) {
            val simpleName = RequestService::class.simpleName
            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
            // The sign of the packed position (-1, 0 or 1) is added to 28, so the decoded suffix
            // length is 27, 28 or 29.
            val length = (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 28
            // makeMeasureSpec(0, 0) yields 0, so the subtraction key is 25.
            val key = (View.MeasureSpec.makeMeasureSpec(0, 0) + 25).toByte()
            val out = arrayOfNulls<Any>(1)
            decodeChars("", length, key, out)
            // The message is the service's simple name followed by the decoded suffix. The suffix
            // is interned, so equal results share one String instance.
            throw NotImplementedError(simpleName + (out[0] as String).intern())
        }
        // The cast is needed because resolve returns a nullable result.
        return PendingRequestHandler(service as RequestService)
    }

    /**
     * flagC and flagD are counters used only by invoke, and the init block resets them.
     */
    private var flagC = 0
    private var flagD = 1

    // Decodes an enciphered string with a digraph table cipher and stores the result in out[0].
    private fun decodeChars(s: String?, length: Int, key: Byte, out: Array<Any?>) {
        try {
            val chars = s?.toCharArray()
            val state = CipherState()
            // Each table entry is passed through a reflected int-to-char method, so the lookups
            // below read the mapped copy and never the raw keyTable.
            var table = keyTable
            if (table != null) {
                val mapped = CharArray(table.size)
                for (index in table.indices) {
                    val args = arrayOf<Any?>(table[index].code)
                    // A cached Method is reused. On a miss it is loaded using arguments derived at
                    // runtime plus a name built by decodeString.
                    var method = ReflectionCache.getCached(-1364678661)
                    if (method == null) {
                        val c = TextUtils.indexOf("", "").toChar()
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        // The sign of the thread CPU time is added to 34. A positive time gives
                        // 35.
                        val nameLength = (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 34
                        val offset = TextUtils.lastIndexOf("", '0', 0) + 4966
                        method = ReflectionCache.loadMethod(
                            c, nameLength, offset, 1149456338, false, decodeString(0, 0, -1),
                            arrayOf<Class<*>>(Int::class.java)
                        )
                    }
                    // Method.invoke receives a null receiver, so the loaded method must be static.
                    mapped[index] = (method as Method).invoke(null, *args) as Char
                }
                table = mapped
            }

            val keyArgs = arrayOf<Any?>(keyTableExtra.code)
            var keyMethod = ReflectionCache.getCached(-1364678661)
            if (keyMethod == null) {
                val c = (-1 - TextUtils.indexOf("", '0', 0, 0)).toChar()
                val nameLength = 35 - (ViewConfiguration.getTouchSlop() shr 8)
                val threadTime = SystemClock.currentThreadTimeMillis()
                val offset = (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 4964
                keyMethod = ReflectionCache.loadMethod(
                    c, nameLength, offset, 1149456338, false, decodeString(0, 0, -1),
                    arrayOf<Class<*>>(Int::class.java)
                )
            }
            // The char returned for keyTableExtra becomes the table's row width. Every
            // row*width+col index below depends on it.
            val tableWidth = ((keyMethod as Method).invoke(null, *keyArgs) as Char).code

            val output = CharArray(length)
            val end: Int
            // For an odd length, the last character has no partner. It is decoded alone by
            // subtracting key, and the pair loop stops before it. For example, length 29 gives end
            // 28, so the pairs cover indices 0 to 27.
            if (length % 2 != 0) {
                end = length - 1
                output[end] = (chars!![end].code - key).toChar()
            } else {
                end = length
            }
            if (end > 1) {
                state.index = 0
                val counter = loopSeedA + 57
                loopSeedB = counter % 128
                while (state.index < end) {
                    state.first = chars!![state.index]
                    state.second = chars[state.index + 1]
                    // An identical pair cannot be located as two distinct cells, so each character
                    // is shifted back by key instead.
                    if (state.first == state.second) {
                        output[state.index] = (state.first.code - key).toChar()
                        output[state.index + 1] = (state.second.code - key).toChar()
                    } else {
                        val positionArgs = arrayOf<Any?>(
                            state, state, tableWidth, state, state, tableWidth, state,
                            state, tableWidth, state, state, tableWidth, state
                        )
                        var positionMethod = ReflectionCache.getCached(917655396)
                        if (positionMethod == null) {
                            val c = (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
                            val nameLength = (KeyEvent.getMaxKeyCode() shr 16) + 45
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val offset = 5126 -
                                (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)
                            positionMethod = ReflectionCache.loadMethod(
                                c, nameLength, offset, -593909939, false, decodeString(0, 1, -1),
                                arrayOf<Class<*>>(
                                    Any::class.java, Any::class.java, Int::class.java, Any::class.java,
                                    Any::class.java, Int::class.java, Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java, Any::class.java, Int::class.java, Any::class.java
                                )
                            )
                        }
                        // The reflected method receives state and tableWidth. Its int result is
                        // compared with state.col2 to choose the same-column branch.
                        val firstColumn = (positionMethod as Method).invoke(null, *positionArgs) as Int
                        if (firstColumn == state.col2) {
                            val indexArgs = arrayOf<Any?>(
                                state, state, tableWidth, tableWidth, state, state,
                                tableWidth, tableWidth, state, tableWidth, state
                            )
                            var indexMethod = ReflectionCache.getCached(-472137171)
                            if (indexMethod == null) {
                                val c = (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                val cpuTime = android.os.Process.getElapsedCpuTime()
                                indexMethod = ReflectionCache.loadMethod(
                                    c,
                                    (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 60,
                                    (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) + 1571,
                                    166734340, false, "",
                                    arrayOf<Class<*>>(
                                        Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                        Any::class.java, Any::class.java, Int::class.java, Int::class.java, Any::class.java,
                                        Int::class.java, Any::class.java
                                    )
                                )
                            }
                            val firstIndex = (indexMethod as Method).invoke(null, *indexArgs) as Int
                            // The second character is read straight from state.row2 and
                            // state.col2, while the first comes from the reflected index method.
                            val secondIndex = state.row2 * tableWidth + state.col2
                            output[state.index] = table!![firstIndex]
                            output[state.index + 1] = table[secondIndex]
                        } else if (state.row1 == state.row2) {
                            val rowCounter = loopSeedB + 33
                            loopSeedA = rowCounter % 128
                            state.col1 = (state.col1 + tableWidth - 1) % tableWidth
                            state.col2 = (state.col2 + tableWidth - 1) % tableWidth
                            val firstIndex = state.row1 * tableWidth + state.col1
                            val secondIndex = state.row2 * tableWidth + state.col2
                            output[state.index] = table!![firstIndex]
                            output[state.index + 1] = table[secondIndex]
                        } else {
                            // Different row and column: the two characters swap columns and each
                            // keeps its own row.
                            val firstIndex = state.row1 * tableWidth + state.col2
                            val secondIndex = state.row2 * tableWidth + state.col1
                            output[state.index] = table!![firstIndex]
                            output[state.index + 1] = table[secondIndex]
                        }
                    }
                    state.index += 2
                }
            }

            // loopSeedB does not change inside this loop, so counter is the same on every pass.
            // With loopSeedB at 1, counter is 4, which is even, so every character is XORed with
            // 0x359a one by one. The odd branch jumps ahead 61 positions.
            var x = 0
            while (x < length) {
                val counter = loopSeedB + 3
                loopSeedA = counter % 128
                if (counter % 2 != 0) {
                    output[x] = (output[x].code xor 0x637d).toChar()
                    x += 61
                    continue
                }
                output[x] = (output[x].code xor 0x359a).toChar()
                x++
            }

            out[0] = String(output)
        } catch (e: Throwable) {
            // Exceptions thrown inside a method called by Method.invoke arrive wrapped in
            // InvocationTargetException, so the underlying cause is rethrown when there is one.
            throw e.cause ?: e
        }
    }

    // Builds a name from the running sum of the seed bytes; each byte becomes one char.
    private fun decodeString(count: Short, step: Byte, start: Int): String {
        // size is count*4+1, so a count of 0 gives 1. In that case the first store ends the loop
        // before data is read.
        var position = start + 4
        val size = count * 4 + 1
        val data = cipherBytes
        var value = 122 - step * 57
        val result = ByteArray(size)
        var index = 0
        // When there is no byte array, the start value comes from the position and size instead of
        // step.
        if (data == null) {
            value = position + size
        }
        while (true) {
            position++
            val next = index + 1
            result[index] = value.toByte()
            if (next == size) {
                return String(CharArray(size) { (result[it].toInt() and 0xff).toChar() })
            }
            // Each following character is the previous value plus the next seed byte, and the
            // result is truncated to a byte when stored.
            value += data!![position]
            index = next
        }
    }

    private var loopSeedA = 0
    private var loopSeedB = 1

    private var flagA = 0
    private var flagB = 1

    private var keyTable: CharArray? = null
    private var keyTableExtra = '\u0000'
    private var cipherSeed = 0

    private var cipherBytes: ByteArray? = null


    /**
     * This block comes after every property declaration, so those initializers run first and
     * cannot overwrite what it assigns. cipherBytes and cipherSeed are set before the counters are
     * reset, and the key tables last.
     */
    init {
        init0()
        loopSeedA = 0
        loopSeedB = 1
        flagA = 0
        flagB = 1
        flagC = 0
        flagD = 1
        initKeyTables()
        // flagB is 1 at this point, so flagA becomes 60.
        val counter = flagB + 59
        flagA = counter % 128
    }

    /**
     * Sets the character table and the char that decodeChars turns into the table width.
     */
    private fun initKeyTables() {
        keyTable = CharArray(0)
        keyTableExtra = '\u107e'
    }

    /**
     * Sets the seed bytes that decodeString adds to its running value.
     */
    private fun init0() {
        cipherBytes = ByteArray(0)
        cipherSeed = 0xDE
    }
}
