/*
 * Keeps a list of ConfigItem records as one JSON string in ConfigStorage, under a key that
 * decryptString writes into a one-slot array just before each read or write. addItem and
 * removeItem both go through loadItems, change the list in memory and hand the whole list to
 * saveItems, so each change rewrites the stored JSON. The companion counters guardB and guardC are
 * shared by every instance, and loadItems and saveItems let their parity pick which platform call
 * seeds the key. The companion init runs once, setting seedKey before any key is derived and
 * filling emptyKey.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.google.gson.Gson
import java.lang.reflect.Method

class ConfigStore(
    private val storage: ConfigStorage,
    private val gson: Gson
) : ConfigRepository {
    /**
     * Removes only the first item whose id matches, so any later duplicates stay; when nothing
     * matches, the unchanged list is still saved back.
     */
    override fun removeItem(id: String) {
        val list = loadItems()
        // With guardC at 1, guardB becomes (1 + 117) % 128, which is 118.
        guardB = (guardC + 117) % 128
        list.find { item ->
            val matched = item.id == id
            if (matched) {
                guardB = (guardC + 15) % 128
            }
            matched
        }?.let { found -> list.remove(found) }
        saveItems(list)
    }

    /**
     * Serializes the whole list with Gson and replaces whatever was stored under the derived key.
     */
    private fun saveItems(items: List<ConfigItem>) {
        val step = guardC + 125
        guardB = step % 128
        val json = gson.toJson(items)
        // The parity of step picks the seed: with guardC at 1, step is 126, guardB becomes 126,
        // and the even branch shifts the thread priority plus 20 right by six.
        val keySeed = if (step % 2 != 0) {
            (Process.getThreadPriority(0) shr 29) - 48
        } else {
            (Process.getThreadPriority(0) + 20) shr 6
        }
        // decryptString fills slot 0 of this array, and the cast below expects a String there.
        val key: Array<Any?> = arrayOfNulls<Any>(1)
        decryptString("", keySeed, key)
        storage.saveConfig((key[0] as String).intern(), json)
    }

    /**
     * Reads the stored JSON under the derived key and returns a new mutable list that callers may
     * change before saving.
     */
    override fun loadItems(): MutableList<ConfigItem> {
        // With guardB at 0, step is 123, so guardC becomes 123 and the odd branch is chosen.
        val step = guardB + 123
        guardC = step % 128
        val keySeed = if (step % 2 == 0) {
            AndroidCharacter.getMirror(' ').code + 74
        } else {
            48 - AndroidCharacter.getMirror('0').code
        }
        val key: Array<Any?> = arrayOfNulls<Any>(1)
        decryptString("", keySeed, key)
        val json = storage.readConfig((key[0] as String).intern())
        // Any exception while parsing is printed and yields a new empty list. This includes the
        // NullPointerException raised when Gson returns null for empty input.
        val list = try {
            gson.fromJson(json, Array<ConfigItem>::class.java).toMutableList()
        } catch (e: Exception) {
            e.printStackTrace()
            return mutableListOf()
        }
        val next = guardC + 105
        guardB = next % 128
        if (next % 2 != 0) {
            // Always throws ArithmeticException
            val trap = 93 / 0
        }
        return list
    }

    /**
     * Appends the item after the existing entries without checking for a repeated id, then saves
     * the full list.
     */
    override fun addItem(item: ConfigItem) {
        val step = guardC + 27
        guardB = step % 128
        val list = loadItems()
        list.add(item)
        saveItems(list)
        if (step % 2 != 0) {
            // Always throws ArithmeticException
            val trap = 7 / 0
        }
        val next = guardC + 37
        guardB = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
    }
    companion object {
        @JvmField
        var emptyKey: String? = null

         private var encodedData: ByteArray? = ByteArray(0)
         private var sentinel: Int = 0
         /**
          * XORed with a fixed constant for CharPermuter and passed raw to each per-char call. init
          * sets it before the first decode.
          */
         private var seedKey: Long = 0L
         private  var counterA: Int = 0
         private  var counterB: Int = 1
         private  var guardA: Int = 0
         private  var cursorLimit: Int = 1
         /**
          * Because they live in the companion, these counters are shared by all ConfigStore
          * instances.
          */
         private  var guardB: Int = 0
         private  var guardC: Int = 1

        // Decodes an obfuscated string and stores the result in outputArray[0]
        private fun decryptString(
            encoded: String?,
            looper: Int,
            outputArray: Array<Any?>
        ){
            // A null input leaves charArray null, and that null is still passed to
            // CharPermuter.permute.
            val charArray: CharArray?
            if (encoded != null) {
                counterA = (counterB + 63) % 128
                charArray = encoded.toCharArray()
            } else {
                charArray = null
            }
            val cursor = CipherCursor()
            val copy = CharPermuter.permute(seedKey xor 0xb49b19d8221b95a1uL.toLong(), charArray, looper)
            // The first four chars are never rewritten. Each later char is XORed with one of them
            // chosen by index % 4, so index 6 pairs with index 2.
            cursor.index = 4
            // Nothing else in this loop moves cursor.index. The loop ends only when the reflected
            // advance call moves it to copy.size or beyond.
            while (cursor.index < copy.size) {
                counterB = (counterA + 115) % 128
                cursor.offset = cursor.index - 4
                val index = cursor.index
                val xorVal: Long = (copy[cursor.index].code xor copy[cursor.index % 4].code).toLong()
                // The three Long arguments are the XOR, the char's position counted from the first
                // output char, and the raw seedKey.
                val mod: Long = cursor.offset.toLong()
                val seedVal: Long = seedKey
                try {
                    // The method is looked up by id. Only when the lookup returns null is it
                    // resolved from the computed arguments and a name built by unpackString.
                    var method = ReflectionCache.lookup(661765659)
                    if (method == null) {
                        val marker = ((Process.getThreadPriority(0) + 20) shr 6).toChar()
                        val width = 43 - TextUtils.getTrimmedLength("")
                        val position = MotionEvent.axisFromString("") + 4492
                        val base = encodedData!![2]
                        val shifted = (base + 1).toByte()
                        method = ReflectionCache.resolve(
                            marker, width, position, -849717710, false,
                            unpackString(shifted.toShort(), (-shifted).toByte(), base.toShort()),
                            arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java)
                        )
                    }
                    // The invoked method must return a Char, or this cast throws
                    // ClassCastException.
                    copy[index] = (method as Method).invoke(null, xorVal, mod, seedVal) as Char

                    // The second reflected method receives the cursor as both of its arguments.
                    var advance = ReflectionCache.lookup(588104374)
                    if (advance == null) {
                        val marker = ((ViewConfiguration.getTapTimeout() shr 16) + 35722).toChar()
                        val width = (ViewConfiguration.getPressedStateDuration() shr 16) + 47
                        val position = 4362 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                        val base = encodedData!![2]
                        val same = base
                        advance = ReflectionCache.resolve(
                            marker, width, position, -920245601, false,
                            unpackString(same.toShort(), (same - 1).toByte(), base.toShort()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (advance as Method).invoke(null, cursor, cursor)
                } catch (t: Throwable) {
                    // Reflection wraps thrown exceptions, so the cause is rethrown when there is
                    // one, and callers see the underlying exception.
                    throw t.cause ?: t
                }
                counterB = (counterA + 85) % 128
            }
            // Only the chars after the first four form the output, so copy must hold at least four
            // chars.
            outputArray[0] = String(copy, 4, copy.size - 4)
        }

        /**
         * Builds 1 - val * 4 bytes. The first byte is length * 51 + 67, and each next byte
         * subtracts encodedData at the next cursor, starting at index + 5.
         */
        private fun unpackString(
            length: Short,
            index: Byte,
            `val`: Short
        ): String {
            var value: Int = length * 51 + 67
            // size is positive only when val is zero or negative; val -2 gives 9 bytes.
            val size: Int = 1 - `val` * 4
            var cursor: Int = index + 4
            val data: ByteArray? = encodedData
            val bytes = ByteArray(size)
            var position = 0
            if (data == null) {
                value = cursor + -size
            }
            while (true) {
                cursor++
                val next = position + 1
                // toByte keeps only the low eight bits of the running Int value.
                bytes[position] = value.toByte()
                if (next == size) {
                    // One char per byte, each char taking the byte's unsigned value
                    return String(bytes, Charsets.ISO_8859_1)
                }
                value += -data!![cursor]
                position = next
            }
        }

        /**
         * Resets every counter and sets seedKey before decryptString reads it. It then derives
         * emptyKey and sets cursorLimit to (0 + 67) % 128, which is 67.
         */
        init {
            encodedData = ByteArray(0)
            sentinel = 150
             counterA = 0
             counterB = 1
             guardA = 0
             cursorLimit = 1
             guardB = 0
             guardC = 1
            seedKey = 8365607796559712055L
            val output: Array<Any?> = arrayOfNulls<Any>(1)
            val encoded: String? = ""
            // Color.argb with four zeros packs to 0, which is passed to decryptString as looper.
            val colorSeed: Int = Color.argb(0, 0, 0, 0)
            decryptString(encoded, colorSeed, output)
            val decoded: Any? = output[0]
            emptyKey = (decoded as String).intern()
            cursorLimit = (guardA + 67) % 128
        }
    }
}
