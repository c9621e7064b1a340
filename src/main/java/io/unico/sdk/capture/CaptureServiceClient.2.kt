/*
 * Exposes one suspending call that passes a string to a CaptureService, which is looked up in
 * DependencyRegistry on first use. The constructor registers the modules from
 * CaptureModules.create() first, so the lazy lookup in create() can find the service. If the
 * registry returns null, create() throws NotImplementedError with a message built by decrypt. The
 * nested factory object holds counters that its methods update as they run, and key fields set
 * during its own initialization. decrypt turns encoded char data into a string by calling helper
 * methods that it fetches through MethodCache and Java reflection.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

class CaptureServiceClient {

    init {
        // register runs in every constructor call, so each new client calls it again with a fresh
        // module list before its lazy service can be read.
        DependencyRegistry.register(listOf(CaptureModules.create()))
    }

    /**
     * Implementação obtida do registro de dependências só no primeiro uso.
     */
    private val service by lazy(CaptureServiceFactory)

    /**
     * A null value is sent on as an empty string, so the service never receives null; the first
     * call runs the lazy lookup through CaptureServiceFactory.invoke.
     */
    suspend fun execute(value: String?): CaptureResult<CaptureResponse> =
        service.execute(value ?: "")

    /**
     * Serves as the lazy initializer: the default synchronized lazy runs invoke at most once on
     * success and keeps its result, while a thrown exception leaves the value unset, so the next
     * access tries again.
     */
    private object CaptureServiceFactory : () -> CaptureService {
        // Mask that decrypt XORs with each of the three key fields before mixing them into every
        // output char.
        private const val KEY_MASK = 0x43bff2e9dd135d11L
        private var keyBytes: ByteArray? = null
        private var keySeed = 0
        private var keyLong = 0L
        private var keyInt = 0
        private var keyChar = '\u0000'
        // Step counters that decrypt updates in turn; the decoded chars do not depend on them.
        private var slotA = 0
        private var slotB = 1
        private var startIndex = 0
        private var resultIndex = 1
        private var stateIndex = 0
        private var startDefault = 1

        // init0 sets keyBytes and getCause sets the key values before any method of the object can
        // run; with startIndex at 0, step is 13, resultIndex becomes 13 and the odd step skips the
        // throw.
        init {
            init0()
            getCause()
            val step = startIndex + 13
            resultIndex = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }

        override fun invoke(): CaptureService {
            // With startDefault at 1, step is 54, stateIndex becomes 54 and the even step leads to
            // the plain return of create().
            val step = startDefault + 53
            stateIndex = step % 128
            if (step % 2 != 0) {
                create()
                throw NullPointerException()
            }
            return create()
        }

        fun create(): CaptureService {
            // With startDefault at 1, step is 14 and next below is 10, so both even checks fall
            // through and a registered service is returned.
            val step = startDefault + 13
            stateIndex = step % 128
            val found = DependencyRegistry.resolve(CaptureService::class)
            if (step % 2 != 0) {
                48 / 0
            }
            if (found != null) {
                val service = found as CaptureService
                val next = startDefault + 9
                stateIndex = next % 128
                if (next % 2 != 0) {
                    throw NullPointerException()
                }
                return service
            }
            // When nothing is registered, the message joins the class's simple name with the
            // interned string that decrypt writes into out[0].
            val simpleName = CaptureService::class.simpleName
            val group = ExpandableListView.getPackedPositionGroup(0L)
            val key = (View.MeasureSpec.getMode(0) + 62242).toChar()
            val out = arrayOfNulls<Any>(1)
            decrypt(group, "", key, "\u0000\u0000\u0000\u0000", "", out)
            throw NotImplementedError(simpleName + (out[0] as String).intern())
        }

        // These three values are XORed with KEY_MASK inside decrypt, so this method must run
        // before any call to decrypt.
        private fun getCause() {
            keyLong = 4881887607343242513L
            keyInt = 1580823788
            keyChar = '\u5d11'
        }

        /**
         * Decodifica uma string ofuscada e grava o resultado em sperm[0].
         */
        private fun decrypt(population: Int, pressure: String?, oxygen: Char,
                            ammability: String?, density: String?,
                            sperm: Array<Any?>) {
            // The seed comes from density and the table from ammability; both are copied before
            // use, because the loop overwrites entries in them.
            val seed: CharArray?
            if (density != null) {
                val step = slotA + 103
                slotB = step % 128
                if (step % 2 == 0) {
                    seed = density.toCharArray()
                    4 / 0
                } else {
                    seed = density.toCharArray()
                }
            } else {
                seed = null
            }
            val table = ammability?.toCharArray()
            val data: CharArray?
            if (pressure != null) {
                val step = slotA + 103
                slotB = step % 128
                data = pressure.toCharArray()
            } else {
                data = null
            }
            // CipherState carries index and value between this loop and the reflected helpers,
            // which receive it as their first argument.
            val state = CipherState()
            val seedCopy = seed!!.copyOf()
            val tableCopy = table!!.copyOf()
            // The oxygen char is XORed into the first seed char and population is added to the
            // third table char, so these two arguments change every output char.
            seedCopy[0] = (seedCopy[0].code xor oxygen.code).toChar()
            tableCopy[2] = (tableCopy[2].code + population.toChar().code).toChar()
            // The output has one char for each char of pressure; each pass writes the slot at
            // state.index and then moves it on by one.
            val output = CharArray(data!!.size)
            state.index = 0
            while (state.index < data.size) {
                val step = slotB + 113
                slotA = step % 128
                // Métodos de mistura carregados por reflexão e guardados em cache
                val first = try {
                    // MethodCache.cached returns a stored method for the id, or null, in which
                    // case MethodCache.resolve finds it; the Int this helper returns is used as a
                    // table index.
                    var method: Any? = MethodCache.cached(1593636688)
                    if (method == null) {
                        method = MethodCache.resolve(
                            (ViewConfiguration.getTouchSlop() shr 8).toChar(),
                            (ViewConfiguration.getScrollBarSize() shr 8) + 35,
                            View.MeasureSpec.getSize(0) + 4965,
                            -1260970119, false, decodeString(0, 0, 0),
                            arrayOf<Class<*>>(Any::class.java))
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps an exception thrown by the helper in
                    // InvocationTargetException; rethrowing its cause passes the helper's own
                    // exception to the caller.
                    throw e.cause ?: e
                }
                val second = try {
                    var method: Any? = MethodCache.cached(-2126867306)
                    if (method == null) {
                        method = MethodCache.resolve(
                            ((Process.getThreadPriority(0) + 20) shr 6).toChar(),
                            62 - Color.blue(0),
                            4745 - KeyEvent.getModifierMetaStateMask().toByte(),
                            1796308159, false, decodeString(1, 0, 0),
                            arrayOf<Class<*>>(Any::class.java))
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The seed char at index mod 4 is multiplied by 32718, so density must supply at
                // least four chars; for example, index 5 uses seedCopy[1].
                val mixed = seedCopy[state.index % 4].code * 32718
                val tableChar = tableCopy[first]
                // This helper's return value is unused; the only value it can pass back to this
                // loop is through the state object.
                try {
                    var method: Any? = MethodCache.cached(554912296)
                    if (method == null) {
                        method = MethodCache.resolve(
                            (22348 - KeyEvent.normalizeMetaState(0)).toChar(),
                            TextUtils.indexOf("", "") + 46,
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 6125,
                            -885480959, false, "",
                            arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java))
                    }
                    (method as Method).invoke(null, state, mixed, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val mixedNext = seedCopy[second].code * 32718
                val tableNext = tableCopy[first]
                // Maps the seed-based product and the table char at first to the char that is
                // stored into the table at second.
                val replacement = try {
                    var method: Any? = MethodCache.cached(881725981)
                    if (method == null) {
                        method = MethodCache.resolve(
                            (53825 - TextUtils.getOffsetBefore("", 0)).toChar(),
                            68 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            3859 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            -559547852, false, decodeString(9, 0, 0),
                            arrayOf<Class<*>>(Int::class.java, Int::class.java))
                    }
                    (method as Method).invoke(null, mixedNext, tableNext.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Both copies are changed before the output char is computed, so each pass depends
                // on what the earlier passes wrote.
                tableCopy[second] = replacement
                seedCopy[second] = state.value
                val position = state.index
                val dataChar = data[state.index]
                // Each output char is the XOR of the updated seed char, the input char and the
                // three masked key terms, cut down to 16 bits; the key terms are the same on every
                // pass.
                output[position] = (seedCopy[second].code.toLong() xor
                        dataChar.code.toLong() xor
                        (keyLong xor KEY_MASK) xor
                        (keyInt.toLong() xor KEY_MASK).toInt().toLong() xor
                        (keyChar.code.toLong() xor KEY_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            // decrypt returns Unit, so the result goes back through the first slot of sperm.
            sperm[0] = String(output)
        }

        private fun init0() {
            keyBytes = byteArrayOf()
            keySeed = 208
        }

        /**
         * Monta o nome de um método a partir de keyBytes.
         */
        private fun decodeString(swap: Int, receive: Byte, alpha: Byte): String {
            // With alpha 0, last is 0, so the loop writes one byte and returns before it reads
            // source; every call in this object passes alpha 0.
            val last = alpha * 2
            var offset = 4 - receive * 3
            var topic = swap + 112
            val source = keyBytes
            val output = ByteArray(last + 1)
            val start = offset
            // A null keyBytes switches to a negated start value; init0 sets keyBytes during object
            // initialization, so that branch is then skipped.
            if (source == null) {
                offset++
                topic = -topic + start
            } else {
                offset = start
            }
            var monkey = 0
            while (true) {
                output[monkey] = topic.toByte()
                if (monkey == last) {
                    return String(output, Charsets.ISO_8859_1)
                }
                monkey++
                val next = source!![offset]
                offset++
                topic = -next + topic
            }
        }
    }
}
