/*
 * Builds a DeviceState snapshot from the device configuration, one global setting, the external
 * storage state and five values from the injected DeviceDetailsSource. The text it compares
 * against or looks up comes from decode, which permutes the input with CharPermuter and then
 * rewrites each character through two methods found by id in ReflectionCache. The companion holds
 * shared state, and the init block must set nameBytes and cipherKey before any decode call.
 */
package io.unico.sdk.capture

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

class DeviceStateCollector(
    private val context: Context,
    private val delegate: DeviceDetailsSource
) : DeviceStateProvider {
    /**
     * The argument order must match DeviceState's constructor, because all nine values are
     * positional. The first value is true when the configuration reports no hardware keyboard. For
     * any key-repeat timeout under 65536 ms the shift gives 0, so the third value compares the
     * text decoded with seed 1 against the current external storage state.
     */
    override fun collect(): DeviceState = DeviceState(
        context.resources.configuration.keyboard == Configuration.KEYBOARD_NOKEYS,
        isSettingEnabled(),
        decode("", 1 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).intern() == Environment.getExternalStorageState(),
        delegate.firstDetail(),
        delegate.secondDetail(),
        decode("", TextUtils.indexOf("", "") + 1).intern(),
        delegate.thirdDetail(),
        delegate.fourthDetail(),
        delegate.fifthDetail()
    )

    /**
     * Returns false when the global setting named by a decoded string fails this branch's check,
     * and true otherwise; a missing setting reads as 0. The branch follows the parity of
     * settingTick plus 53. While settingTick is still 0 from init, the sum is 53, which is odd, so
     * the else branch runs and the setting must equal 1.
     */
    private fun isSettingEnabled(): Boolean {
        val unused = 2 % 2
        val tick = settingTick + 53
        settingTickMod = tick % 128
        if (tick % 2 == 0) {
            val resolver = context.contentResolver
            // The seed is the touch edge slop times 40, so a slop of 8 gives 320.
            val name = decode("", ViewConfiguration.getEdgeSlop() * 40).intern()
            if (Settings.Global.getInt(resolver, name, 0) != 0) {
                return false
            }
        } else {
            val resolver = context.contentResolver
            // For an edge slop under 65536 the shift gives 0, so the seed is 1.
            val name = decode("", 1 - (ViewConfiguration.getEdgeSlop() shr 16)).intern()
            if (Settings.Global.getInt(resolver, name, 0) != 1) {
                return false
            }
        }
        val nextTick = settingTick + 7
        settingTickMod = nextTick % 128
        val parity = nextTick % 2
        return true
    }

    companion object {
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        private var cipherKey = 0L
        private var decodeTickMod = 0
        private var decodeTick = 0
        private var initTick = 0
        private var initTickMod = 0
        private var settingTick = 0
        private var settingTickMod = 0

        @JvmField
        var primaryText: String

        @JvmField
        var secondaryText: String

        /**
         * The order matters: nameBytes and cipherKey are set before the first decode call, because
         * decode reads cipherKey and buildName reads nameBytes.
         */
        init {
            initNameBytes()
            decodeTickMod = 0
            decodeTick = 1
            initTick = 0
            initTickMod = 1
            settingTick = 0
            settingTickMod = 1
            resetCipherKey()
            val packed = ExpandableListView.getPackedPositionForGroup(0)
            // compareTo yields -1, 0 or 1, so the seed is 0, 1 or 2 depending on the sign of the
            // packed position.
            val firstSeed = packed.compareTo(0L) + 1
            primaryText = decode("", firstSeed).intern()
            // lastIndexOf finds nothing in an empty string and returns -1, so the negated seed is
            // 1.
            val secondSeed = -TextUtils.lastIndexOf("", '0', 0)
            secondaryText = decode("", secondSeed).intern()
            val tick = initTick + 103
            initTickMod = tick % 128
            if (tick % 2 == 0) {
                val unused = 10 / 0
            }
        }

        // Decodes an encoded literal; the per-character transform is resolved reflectively.
        private fun decode(text: String?, seed: Int): String {
            val unused = 2 % 2
            val chars: CharArray?
            if (text != null) {
                val tick = decodeTick + 107
                decodeTickMod = tick % 128
                if (tick % 2 != 0) {
                    text.toCharArray()
                    throw NullPointerException()
                }
                chars = text.toCharArray()
            } else {
                chars = null
            }
            val cursor = CipherCursor()
            // The permutation key is cipherKey XORed with a fixed constant, so changing
            // resetCipherKey changes every decoded result.
            val buffer = CharPermuter.permute(cipherKey xor 0xb49b19d8221b95a1uL.toLong(), chars, seed)
            // The first four characters are key material: they feed the XOR at every later
            // position and are left out of the returned string.
            cursor.position = 4
            while (cursor.position < buffer.size) {
                val tick = decodeTick + 7
                decodeTickMod = tick % 128
                val parity = tick % 2
                cursor.offset = cursor.position - 4
                val index = cursor.position
                // Each character is XORed with one of the first four, chosen by index modulo 4; at
                // index 6 that is buffer[2].
                val mixed = (buffer[index].code xor buffer[index % 4].code).toLong()
                val offset = cursor.offset.toLong()
                val key = cipherKey
                val value: Char
                try {
                    val args = arrayOfNulls<Any>(3)
                    args[2] = key
                    args[1] = offset
                    args[0] = mixed
                    // The method is looked up in the cache by a fixed id and resolved only on a
                    // miss. It takes the mixed value, the output offset and cipherKey as three
                    // longs and returns the replacement character.
                    var method = ReflectionCache.cached(661765659)
                    if (method == null) {
                        val tag = ExpandableListView.getPackedPositionType(0L).toChar()
                        val span = TextUtils.lastIndexOf("", '0', 0, 0) + 44
                        val slot = (ViewConfiguration.getFadingEdgeLength() shr 16) + 4491
                        val selector: Byte = 0
                        val start: Byte = selector
                        method = ReflectionCache.resolve(
                            tag, span, slot, -849717710, false,
                            buildName(selector.toInt(), start, start.toInt()),
                            arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE)
                        )
                    }
                    value = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Reflection wraps the callee's exception, so its cause is rethrown to surface
                    // the original error.
                    throw e.cause ?: e
                }
                buffer[index] = value
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = cursor
                    args[0] = cursor
                    // This call gets the cursor twice. Nothing else in the loop changes
                    // cursor.position, so the loop ends only if this call advances it.
                    var method = ReflectionCache.cached(588104374)
                    if (method == null) {
                        val tag = (35722 - View.combineMeasuredStates(0, 0)).toChar()
                        val span = 47 - TextUtils.getOffsetAfter("", 0)
                        val slot = Color.red(0) + 4362
                        val selector: Byte = 1
                        val start = (selector - 1).toByte()
                        method = ReflectionCache.resolve(
                            tag, span, slot, -920245601, false,
                            buildName(selector.toInt(), start, start.toInt()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // A buffer of exactly four characters yields an empty string.
            return String(buffer, 4, buffer.size - 4)
        }

        private fun resetCipherKey() {
            cipherKey = 8481064062983784206L
        }

        // Rebuilds a method name from nameBytes for the reflective lookup; each byte becomes one char.
        private fun buildName(baseSelector: Int, startFactor: Byte, lengthFactor: Int): String {
            val scaled = lengthFactor * 4
            // Selector 0 starts at 118 and selector 1 at 67. Both call sites pass 0 for the start
            // and length factors, so position starts at 4 and the output holds a single byte.
            var current = 118 - baseSelector * 51
            var position = 4 - startFactor * 4
            val source = nameBytes
            val out = ByteArray(1 - scaled)
            val last = 0 - scaled
            var index: Int
            if (source == null) {
                var next = position
                index = 0
                next++
                current = position + -last
                position = next
            } else {
                index = 0
            }
            // With last at 0, the loop writes the first byte and returns before it reads source,
            // so each call produces a one-byte ISO-8859-1 name.
            while (true) {
                out[index] = current.toByte()
                if (index == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                index++
                val step = source!![position]
                position++
                current += -step
            }
        }

        /**
         * While callers pass a length factor of 0, buildName never indexes this empty array.
         */
        private fun initNameBytes() {
            nameBytes = byteArrayOf()
            nameSeed = 24
        }
    }
}
