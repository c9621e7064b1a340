/*
 * Supplies the ViewModelProvider.Factory for the web app screen: each call resolves a
 * WebAppRepository from ServiceLocator and wraps it in a WebAppViewModelFactory on Dispatchers.IO.
 * When no repository is registered, decodeString completes the error message. It turns pairs of
 * ints into chars with sixteen rounds and round keys 0 to 17, and its key mapping, round function
 * and final per-block step are methods fetched through MethodCache. decodeText builds the short
 * name arguments for those lookups from keyBytes. The object's init fills keyBytes and keyTable
 * before any of this runs, and the counter fields persist between calls, which read and rewrite
 * them.
 */
package io.unico.webapp.presentation

import android.graphics.ImageFormat
import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.ViewModelProvider
import io.unico.sdk.capture.BlockMixer
import io.unico.sdk.capture.CipherBlock
import io.unico.sdk.capture.MethodCache
import io.unico.sdk.capture.ServiceLocator
import io.unico.sdk.capture.WebAppRepository
import io.unico.sdk.capture.WebAppViewModelFactory
import kotlinx.coroutines.Dispatchers
import java.lang.reflect.Method

internal object WebAppViewModelFactoryProducer : () -> ViewModelProvider.Factory {
    /**
     * decodeText reads this only when its size argument is above zero, starting at index offset +
     * 5.
     */
    private var keyBytes: ByteArray? = null
    private var key = 0
    /**
     * Source of the round keys: decodeString maps each entry through a reflectively loaded
     * Int-to-Int method, then copies the mapped entries into keys.
     */
    private var keyTable: IntArray? = null
    /**
     * Rewritten on every decodeString call; the parity of decodeCounterAlt + 115 picks where the
     * key mapping starts.
     */
    private var decodeCounter = 0
    private var decodeCounterAlt = 1
    private var initCounter = 0
    private var initCounterAlt = 1
    private var invokeCounter = 0
    private var invokeCounterAlt = 1

    /**
     * Runs once, on first use of the object. The tables are set before the parity check, and with
     * initCounterAlt at 1, next is 78, which is even, so no exception is thrown.
     */
    init {
        initKeys()
        initKeyTable()
        val next = initCounterAlt + 77
        initCounter = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * invokeCounter is never written, so next is always 3, which is odd, and the else branch
     * builds the factory; only invokeCounterAlt changes.
     */
    override fun invoke(): ViewModelProvider.Factory {
        val next = invokeCounter + 3
        invokeCounterAlt = next % 128
        val factory: ViewModelProvider.Factory
        if (next % 2 == 0) {
            factory = createFactory()
            // Obfuscation guard: throws ArithmeticException when this branch is taken
            val guard = 86 / 0
        } else {
            factory = createFactory()
        }
        val after = invokeCounter + 19
        invokeCounterAlt = after % 128
        return factory
    }

    /**
     * Each call builds a new factory around the repository ServiceLocator holds, with
     * Dispatchers.IO as its dispatcher.
     */
    fun createFactory(): ViewModelProvider.Factory {
        // A missing repository raises NotImplementedError, whose message is the repository class's
        // simple name followed by decodeString's output.
        val instance = ServiceLocator.resolve(WebAppRepository::class)
            ?: throw NotImplementedError(
                WebAppRepository::class.simpleName +
                    decodeString(IntArray(0), TextUtils.lastIndexOf("", '0', 0) + 29).intern()
            )
        val repository = instance as WebAppRepository
        return WebAppViewModelFactory(repository, Dispatchers.IO) as ViewModelProvider.Factory
    }

    // Decrypts an encoded string block by block, using the key table mapped through reflectively loaded methods.
    private fun decodeString(data: IntArray, length: Int): String {
        val block = CipherBlock()
        val chars = CharArray(4)
        val decoded = CharArray(data.size * 2)
        // This first mapped copy is used only for its length, which sizes keys. keyTable must
        // already be set, as init does, or the !! below throws NullPointerException.
        var sizeTable = keyTable
        if (sizeTable != null) {
            val mapped = IntArray(sizeTable.size)
            for (index in sizeTable.indices) {
                mapped[index] = try {
                    // MethodCache.get returns a Method by id; on a miss, load fetches one that
                    // takes a single Int. load's arguments come from platform calls with constant
                    // inputs and a one-character name from decodeText.
                    var method = MethodCache.get(-774790108)
                    if (method == null) {
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val marker = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar()
                        val start = 41 - ImageFormat.getBitsPerPixel(0)
                        val volume = AudioTrack.getMaxVolume()
                        val end = 5043 - (if (volume > 0.0f) 1 else if (volume == 0.0f) 0 else -1)
                        val nameSize: Byte = 0
                        val nameOffset = (nameSize - 1).toByte()
                        method = MethodCache.load(
                            marker, start, end, 1006259213, false,
                            decodeText(nameSize.toShort(), nameOffset.toShort(), (nameOffset + 1).toByte().toShort()),
                            arrayOf<Class<*>>(Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, sizeTable[index]) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps anything thrown inside it in InvocationTargetException;
                    // rethrowing the cause hands callers the original exception, and any other
                    // failure is rethrown as it is.
                    throw e.cause ?: e
                }
            }
            sizeTable = mapped
        }
        val tableLength = sizeTable!!.size
        val keys = IntArray(tableLength)
        var sourceTable = keyTable
        if (sourceTable != null) {
            // decodeCounterAlt starts at 1, and every later write is an even decodeCounter plus an
            // odd constant, so it stays odd. next therefore stays even and the mapping starts at
            // index 0; the first call gives next = 116.
            val next = decodeCounterAlt + 115
            decodeCounter = next % 128
            val mapped = IntArray(sourceTable.size)
            var index = if (next % 2 != 0) 1 else 0
            while (index < sourceTable.size) {
                mapped[index] = try {
                    var method = MethodCache.get(-774790108)
                    if (method == null) {
                        val marker = (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                        val start = 42 - Gravity.getAbsoluteGravity(0, 0)
                        val end = 5041 - TextUtils.lastIndexOf("", '0', 0)
                        val nameSize: Byte = 0
                        val nameOffset = (nameSize - 1).toByte()
                        method = MethodCache.load(
                            marker, start, end, 1006259213, false,
                            decodeText(nameSize.toShort(), nameOffset.toShort(), (nameOffset + 1).toByte().toShort()),
                            arrayOf<Class<*>>(Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, sourceTable[index]) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                index++
            }
            sourceTable = mapped
        }
        // The rounds read keys[0] to keys[17], so keyTable needs at least 18 entries whenever data
        // is not empty.
        System.arraycopy(sourceTable, 0, keys, 0, tableLength)
        block.index = 0
        val next = decodeCounter + 101
        decodeCounterAlt = next % 128
        // Each pass decodes data[block.index] and data[block.index + 1]. Nothing in this loop but
        // the reflective call at its end, which receives the block, can move block.index.
        while (block.index < data.size) {
            // Splitting each int into high and low 16-bit chars and joining them again rebuilds
            // the same int: 0x00410042 gives chars 0x0041 and 0x0042, which join back to
            // 0x00410042.
            chars[0] = (data[block.index] shr 16).toChar()
            chars[1] = data[block.index].toChar()
            chars[2] = (data[block.index + 1] shr 16).toChar()
            chars[3] = data[block.index + 1].toChar()
            block.left = (chars[0].code shl 16) + chars[1].code
            block.right = (chars[2].code shl 16) + chars[3].code
            BlockMixer.reverse(keys)
            // Sixteen Feistel-style rounds. Each round combines left with keys[round], passes it
            // through BlockMixer.mix and the reflective round method, then makes the old right the
            // new left and the round result the new right.
            for (round in 0 until 16) {
                val step = decodeCounter + 7
                decodeCounterAlt = step % 128
                block.left = block.left xor keys[round]
                val mixed = BlockMixer.mix(block.left)
                val result = try {
                    // The round method receives the block three times plus the mixed value, and
                    // its Int result becomes the new right half.
                    var method = MethodCache.get(1241352016)
                    if (method == null) {
                        val marker = ((ViewConfiguration.getScrollBarSize() shr 8) + 13175).toChar()
                        val volume = AudioTrack.getMaxVolume()
                        method = MethodCache.load(
                            marker,
                            55 - (if (volume > 0.0f) 1 else if (volume == 0.0f) 0 else -1),
                            2166 - TextUtils.getTrimmedLength(""),
                            -1546227847, false, "",
                            arrayOf<Class<*>>(Any::class.java, Int::class.java, Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, block, mixed, block, block) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                block.left = block.right
                block.right = result
            }
            // Undoes the last round's half swap, then combines right with keys[16] and left with
            // keys[17] before the halves are split back into four chars.
            val swap = block.left
            block.left = block.right
            block.right = swap
            block.right = block.right xor keys[16]
            block.left = block.left xor keys[17]
            chars[0] = (block.left ushr 16).toChar()
            chars[1] = block.left.toChar()
            chars[2] = (block.right ushr 16).toChar()
            chars[3] = block.right.toChar()
            BlockMixer.reverse(keys)
            // decoded holds two chars per data int, so a block read from data[i] and data[i + 1]
            // fills decoded[2i] to decoded[2i + 3].
            decoded[block.index * 2] = chars[0]
            decoded[block.index * 2 + 1] = chars[1]
            decoded[block.index * 2 + 2] = chars[2]
            decoded[block.index * 2 + 3] = chars[3]
            try {
                var method = MethodCache.get(-1891696890)
                if (method == null) {
                    val marker = (ExpandableListView.getPackedPositionGroup(0L) + 6146).toChar()
                    val start = ExpandableListView.getPackedPositionType(0L) + 44
                    val end = TextUtils.getCapsMode("", 0, 0) + 5659
                    val nameSize: Byte = 0
                    val nameOffset = (nameSize - 1).toByte()
                    method = MethodCache.load(
                        marker, start, end, 1695881007, false,
                        decodeText(nameSize.toShort(), nameOffset.toShort(), (-nameOffset).toByte().toShort()),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (method as Method).invoke(null, block, block)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Chars past length are dropped; length above twice data.size makes the String constructor
        // throw.
        val text = String(decoded, 0, length)
        val done = decodeCounter + 91
        decodeCounterAlt = done % 128
        return text
    }

    fun initKeyTable() {
        keyTable = IntArray(0)
    }

    fun initKeys() {
        keyBytes = ByteArray(0)
        key = 98
    }

    /**
     * Stores size * 2 + 1 bytes. value starts from index, and after each stored byte the next
     * keyBytes entry is added to it. With size 0, which every call here passes, one byte is stored
     * and keyBytes is never read.
     */
    private fun decodeText(size: Short, offset: Short, index: Short): String {
        var position = offset + 4
        val buffer = keyBytes
        val last = size * 2
        var value = index * 3 + 117
        val text = ByteArray(last + 1)
        if (buffer == null) {
            value += last
        }
        var bufferIndex = 0
        while (true) {
            position++
            text[bufferIndex] = value.toByte()
            if (bufferIndex == last) {
                // One char per byte with a zero high byte
                return String(text, Charsets.ISO_8859_1)
            }
            value += buffer!![position]
            bufferIndex++
        }
    }
}
