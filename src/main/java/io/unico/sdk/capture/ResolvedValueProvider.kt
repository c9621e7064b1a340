/*
 * Provides subclasses with a text value that is fetched asynchronously, and reports their errors.
 * A key string is rebuilt at runtime from a character table and passed to keyResolver. The string
 * it returns goes to asyncResolver, and the resulting CallResult is reduced to the response text,
 * or to an empty string on failure. reportError wraps a throwable with its domain and action and
 * hands it to errorHandler. The companion holds shared mutable counters, each updated modulo 128
 * on every call, along with the tables the decoder reads; keyTable is filled by the companion's
 * init block.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Looks up a stored value under a decoded key, resolves it asynchronously and
 * hands failures to the error handler.
 */
abstract class ResolvedValueProvider(
    private val keyResolver: KeyResolver,
    private val errorHandler: ErrorHandler,
    private val asyncResolver: AsyncResolver
) {

    companion object {
        private var keyTable: ByteArray? = null
        private var keyTableSeed = 0

        /**
         * Kotlin runs companion initializers and init blocks in declaration order, so initKeyTable
         * must touch only fields declared above this block; the fields below it have not been
         * assigned yet.
         */
        init {
            initKeyTable()
        }

        // Branch counters: callStateA and stateIndex stay even, callStateB and stateCounter odd,
        // so the alternative branches that test them are never taken.
        private var callStateA = 0
        private var callStateB = 1
        private var stateIndex = 0
        private var stateCounter = 1

        /**
         * decryptString never reads this array directly: it maps each element through a reflected
         * char method into a fresh copy, so the stored array itself is not modified.
         */
        private val charTable: CharArray? = charArrayOf()
        /**
         * The subtracted offset is not this value itself; decryptString passes it through a
         * reflected int-to-int method and subtracts that method's result from every output char.
         */
        private val seedValue: Int = 1164478457
        /**
         * useByteSource is tested first in decryptString and returns on its own, so when both
         * flags are true the byte source is used and the char source is skipped.
         */
        private val useCharSource: Boolean = true
        private val useByteSource: Boolean = true

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> unwrap(
            enabled: CallResult<T>
        ): T? {
            // stateCounter is rewritten from stateIndex before the type test; with stateIndex 0 it
            // becomes 79, and 17 on the null path. Because generics are erased, the cast to T
            // below is unchecked, so a wrong payload type fails only where the caller uses the
            // result.
            val step = stateIndex + 79
            stateCounter = step % 128
            if (enabled is CallResult.Success) {
                return enabled.payload() as T
            }
            val after = stateIndex + 17
            stateCounter = after % 128
            return null
        }

        /**
         * Decodes a string through [charTable] and writes it to `deobfParam[0]`.
         * Characters are taken from the bytes of [deobfuscated], the chars of [obfuscated]
         * or [keyArray], depending on the source flags.
         */
        private fun decryptString(
            obfuscated: String?,
            key: Int,
            keyArray: IntArray?,
            deobfuscated: String?,
            deobfParam: Array<Any?>
        ) {
            @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
            val obfuscatedBytes = deobfuscated?.let { (it as java.lang.String).getBytes("") }
            val resolvedObfuscated: CharArray?
            if (obfuscated != null) {
                val step = callStateA + 89
                callStateB = step % 128
                if (step % 2 == 0) {
                    obfuscated.toCharArray()
                    (null as Any?)!!.hashCode()
                    throw NullPointerException()
                }
                resolvedObfuscated = obfuscated.toCharArray()
            } else {
                resolvedObfuscated = null
            }
            // The cursor carries position and length for the decode loops and is also passed to
            // the reflected advance method, so the two stay in step.
            val cursor = DecodeCursor()
            var table = charTable
            if (table != null) {
                val step = callStateA + 89
                callStateB = step % 128
                val length = table.size
                val copy = CharArray(length)
                var index = 0
                while (index < length) {
                    val inner = callStateB + 21
                    callStateA = inner % 128
                    if (inner % 2 != 0) {
                        copy[index] = try {
                            // The reflected method is looked up by id first, and MethodCache.load
                            // runs only on a miss, so its arguments are computed only when the
                            // lookup returns null.
                            var method = MethodCache.lookup(956828070)
                            if (method == null) {
                                val methodChar = TextUtils.indexOf("", "", 0, 0).toChar()
                                val methodKey = 57 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                                val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                                val methodValue = (if (packed < 0L) -1 else if (packed == 0L) 0 else 1) + 3573
                                val low: Byte = 0
                                val high = (low + 1).toByte()
                                method = MethodCache.load(
                                    methodChar, methodKey, methodValue, -752623217, false,
                                    decodeLiteral(low.toShort(), high, (high - 1).toByte().toInt()),
                                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                                )
                            }
                            (method as Method).invoke(null, table[index].code) as Char
                        } catch (t: Throwable) {
                            // Method.invoke wraps exceptions thrown by the target, so the cause is
                            // rethrown to surface the original exception; the throwable itself is
                            // rethrown only when it has no cause.
                            throw t.cause ?: t
                        }
                        continue
                    }
                    copy[index] = try {
                        var method = MethodCache.lookup(956828070)
                        if (method == null) {
                            val methodChar = (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                            val methodKey = (KeyEvent.getMaxKeyCode() shr 16) + 57
                            val methodValue = 3572 - View.MeasureSpec.makeMeasureSpec(0, 0)
                            val low: Byte = 0
                            val high = (low + 1).toByte()
                            method = MethodCache.load(
                                methodChar, methodKey, methodValue, -752623217, false,
                                decodeLiteral(low.toShort(), high, (high - 1).toByte().toInt()),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                            )
                        }
                        (method as Method).invoke(null, table[index].code) as Char
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    index++
                }
                val after = callStateA + 125
                callStateB = after % 128
                table = copy
            }

            val seed = seedValue
            // The offset is computed once per call and applied to every output char on all three
            // source paths.
            val offset = try {
                var method = MethodCache.lookup(-775266764)
                if (method == null) {
                    val methodChar = (TextUtils.lastIndexOf("", '0', 0) + 1).toChar()
                    val methodKey = 42 - View.MeasureSpec.getSize(0)
                    val methodValue = -16772174 - Color.rgb(0, 0, 0)
                    val low: Byte = 0
                    val high = low
                    method = MethodCache.load(
                        methodChar, methodKey, methodValue, 1004647965, false,
                        decodeLiteral(low.toShort(), high, high.toInt()),
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                    )
                }
                (method as Method).invoke(null, seed) as Int
            } catch (t: Throwable) {
                throw t.cause ?: t
            }

            // The input is read back to front: output position p uses byte length-1-p. For length
            // 3, position 0 reads byte 2 and position 2 reads byte 0, so the result comes out
            // reversed. Each byte plus key indexes the table.
            if (useByteSource) {
                cursor.length = obfuscatedBytes!!.size
                val result = CharArray(cursor.length)
                cursor.position = 0
                // This loop body has no increment of its own, so it ends only because the
                // reflected call, which receives the cursor twice, advances cursor.position.
                while (cursor.position < cursor.length) {
                    val step = callStateA + 7
                    callStateB = step % 128
                    result[cursor.position] =
                        (table!![obfuscatedBytes[cursor.length - 1 - cursor.position] + key].code - offset).toChar()
                    try {
                        var method = MethodCache.lookup(179230874)
                        if (method == null) {
                            method = MethodCache.load(
                                Gravity.getAbsoluteGravity(0, 0).toChar(),
                                59 - TextUtils.indexOf("", '0'),
                                1917 - android.os.Process.getGidForName(""),
                                -528142157, false, "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                deobfParam[0] = String(result)
                return
            }

            // Same reversed traversal as the byte path, except that the table index is the char
            // code minus key rather than a byte plus key.
            if (useCharSource) {
                val step = callStateA + 47
                callStateB = step % 128
                cursor.length = resolvedObfuscated!!.size
                val result = CharArray(cursor.length)
                cursor.position = 0
                while (cursor.position < cursor.length) {
                    result[cursor.position] =
                        (table!![resolvedObfuscated[cursor.length - 1 - cursor.position].code - key].code - offset).toChar()
                    try {
                        var method = MethodCache.lookup(179230874)
                        if (method == null) {
                            val methodChar = Drawable.resolveOpacity(0, 0).toChar()
                            val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            method = MethodCache.load(
                                methodChar,
                                (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) + 59,
                                TextUtils.indexOf("", "", 0) + 1918,
                                -528142157, false, "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                deobfParam[0] = String(result)
                return
            }

            // The int-array path advances the cursor directly instead of through the reflected
            // method, and also indexes the table with the element minus key.
            cursor.length = keyArray!!.size
            val result = CharArray(cursor.length)
            cursor.position = 0
            while (cursor.position < cursor.length) {
                result[cursor.position] =
                    (table!![keyArray[cursor.length - 1 - cursor.position] - key].code - offset).toChar()
                cursor.position++
            }
            deobfParam[0] = String(result)
        }

        /** Builds a short string from [keyTable]; each byte becomes one char in the range 0..255. */
        private fun decodeLiteral(seed: Short, positions: Byte, ids: Int): String {
            // With seed 0 and positions 1, offset starts at 4 and the first code at 101 - 4 = 97.
            // The output length is ids*2 + 1, so ids 0 yields a single char.
            var offset = seed * 3 + 4
            val table = keyTable
            var currentCode = 101 - positions * 4
            val last = ids * 2
            val result = ByteArray(last + 1)
            var idx = 0
            // Without a table, the first code is replaced by offset + last and offset is moved
            // past it; any later step would then fail on the non-null assertion.
            if (table == null) {
                currentCode = offset + last
                offset++
            }
            // The first byte is written before the end test. When last is 0, the function returns
            // on the first pass without reading the table; otherwise each later byte is the
            // previous code plus the next table delta.
            while (true) {
                result[idx] = currentCode.toByte()
                if (idx == last) {
                    // Masking with 0xff maps negative bytes to 128..255, so each char stays in the
                    // 0..255 range.
                    return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                }
                idx++
                currentCode += table!![offset]
                offset++
            }
        }

        private fun initKeyTable() {
            // Both the table and the seed are assigned here and nowhere else in this class.
            keyTable = byteArrayOf()
            keyTableSeed = 131
        }
    }

    protected suspend fun fetchResolvedValue(): String {
        val decoded = arrayOfNulls<Any>(1)
        // The key argument is 127 minus the top byte of the maximum drawing cache size.
        // decryptString writes its result into decoded[0], which is then cast to String and
        // interned.
        decryptString(null, 127 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), null, "", decoded)
        // A null resolver result is replaced by an empty string before the async call; a non-null
        // result that is not a String throws ClassCastException here.
        val endpoint = keyResolver.resolve((decoded[0] as String).intern()) as String?
        val callWrapper = asyncResolver.resolve(endpoint ?: "")
        @Suppress("UNCHECKED_CAST")
        return resultOrEmpty(callWrapper as CallResult<TextResponse>)
    }

    protected fun reportError(throwable: Throwable, domain: String, action: String) {
        // The event is handed to errorHandler before the counter update below, so the error is
        // reported first.
        errorHandler.handle(ErrorEvent(throwable, ErrorDetails(domain, action)))
        val step = stateCounter + 13
        stateIndex = step % 128
        if (step % 2 != 0) {
            82 / 0
        }
    }

    private fun resultOrEmpty(call: CallResult<TextResponse>): String {
        val step = stateCounter + 65
        stateIndex = step % 128
        // The branch follows the parity of stateCounter + 65; with stateCounter at its initial
        // value 1, step is 66, which is even, so the text branch runs.
        if (step % 2 == 0) {
            // A non-Success result, a non-TextResponse payload or a null text each raise an
            // exception inside the try, and any of them makes this method return an empty string.
            val text = try {
                ((call as CallResult.Success).payload() as TextResponse).text()!!
            } catch (e: Exception) {
                return ""
            }
            val after = stateCounter + 41
            stateIndex = after % 128
            return text
        }
        try {
            ((call as CallResult.Success).payload() as TextResponse).text()
        } catch (e: Exception) {
            return ""
        }
        try {
            (null as Any?)!!.hashCode()
        } catch (e: Exception) {
        }
        return ""
    }
}
