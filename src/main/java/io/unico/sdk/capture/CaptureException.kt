/*
 * Defines an internal runtime exception that carries an optional text and an optional integer
 * code, with equality and hashing over both values. `toString` builds its output around two
 * strings produced by the companion's `decrypt`, which takes its key words from `keyTable` and
 * passes each one through a method resolved by reflection. `decrypt` then runs a 16-round
 * split-block transform over pairs of packed ints and stores the resulting characters in an output
 * slot. Most members also update the shared companion counters modulo 128, and the parity of those
 * sums picks which branch runs.
 */
package io.unico.sdk.capture

import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

internal class CaptureException(private val text: String?, private val number: Int? = null)
  : RuntimeException(text) {

  /**
   * Returns the constructor text in both branches; the counter arithmetic only updates shared
   * companion state and never changes the returned value.
   */
  override val message: String?
    get() {
      var start = flowCounter
      val step = start + 93
      flowCounterMod = step % 128
      val result: String?
      if (step % 2 == 0) {
        result = text
        val trap = 75 / 0
      } else {
        result = text
      }
      start += 63
      flowCounterMod = start % 128
      if (start % 2 == 0) {
        val trap = 13 / 0
      }
      return result
    }

  /**
   * Exposes the constructor number unchanged; the two counter updates around it do not affect the
   * result.
   */
  val code: Int?
    get() {
      val start = flowCounter
      flowCounterMod = (start + 37) % 128
      val result = number
      flowCounterMod = (start + 103) % 128
      return result
    }

  /**
   * Checks identity first, then type, then text and number with Kotlin ==, so two exceptions with
   * null text and equal numbers compare equal.
   */
  override fun equals(other: Any?): Boolean {
    val start = flowCounter
    flowCounterMod = (start + 11) % 128
    if (this === other) return true
    if (other !is CaptureException) {
      flowCounterMod = (start + 29) % 128
      return false
    }
    if (text != other.text) {
      flowCounterMod = (flowCounter + 123) % 128
      return false
    }
    if (number != other.number) return false
    return true
  }

  /**
   * Combines the hashes as textHash * 31 + numberHash, with a null text counting as 0; for example
   * text "a" (hash 97) and number 2 give 97 * 31 + 2 = 3009.
   */
  override fun hashCode(): Int {
    val start = flowCounter + 79
    var mod = start % 128
    flowCounterMod = mod
    val textHash = if (text == null) {
      mod += 93
      flowCounter = mod % 128
      0
    } else {
      text.hashCode()
    }
    val scaled = textHash * 31
    val numberHash = if (number == null) {
      val step = flowCounter + 59
      flowCounterMod = step % 128
      if (step % 2 == 0) 1 else 0
    } else {
      number.hashCode()
    }
    val result = scaled + numberHash
    val end = flowCounterMod + 61
    flowCounter = end % 128
    return result
  }

  /**
   * Joins a decrypted prefix, the text, a decrypted separator, the number and a closing
   * parenthesis. On a running device the uptime is positive, so the prefix length is 29 - 1 = 28;
   * normalizeMetaState(0) has no meta bits set and returns 0, so the separator length is 7.
   */
  override fun toString(): String {
    val uptimeMillis = SystemClock.uptimeMillis()
    val prefixLength = 29 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)
    val prefixOut = arrayOfNulls<Any>(1)
    decrypt(intArrayOf(), prefixLength, prefixOut)
    val prefix = (prefixOut[0] as String).intern()
    val separatorLength = 7 - KeyEvent.normalizeMetaState(0)
    val separatorOut = arrayOfNulls<Any>(1)
    decrypt(intArrayOf(), separatorLength, separatorOut)
    val result = prefix + text + (separatorOut[0] as String).intern() + number + ")"
    val step = flowCounterMod + 71
    flowCounter = step % 128
    if (step % 2 != 0) {
      val trap = 79 / 0
    }
    return result
  }

  /**
   * Shared state for every instance: the byte table used by decodeName, the key words used by
   * decrypt, and the counters that the members step modulo 128.
   */
  companion object {
    private var charSet: ByteArray? = null
    private var lateinitCounter: Int = 0
    private var counterNext: Int = 0
    private var counterIndex: Int = 0
    private var flowCounter: Int = 0
    private var flowCounterMod: Int = 0
    private var keyTable: IntArray? = null

    /**
     * initTables must run before the counters and keyTable are set, because it fills the byte
     * table that decodeName later reads.
     */
    init {
      initTables()
      counterNext = 0
      counterIndex = 1
      flowCounter = 0
      flowCounterMod = 1
      keyTable = intArrayOf()
    }

    private fun initTables() {
      charSet = byteArrayOf()
      lateinitCounter = 142
    }

    // Builds a short string from the byte table, starting at a seed value and stepping by the table's deltas
    private fun decodeName(b: Byte, b1: Byte, b2: Byte): String {
      // With b2 = 0, scaled is 0, so the buffer holds one byte and last is 0; the loop writes that
      // first byte and returns before it reads the table. For example, b = 1 and b1 = 0 give a
      // first value of 117 and an index of 4.
      val scaled = b2 * 3
      var value = 120 - b * 3
      var index = b1 * 2 + 4
      val table = charSet
      val bytes = ByteArray(1 - scaled)
      val last = 0 - scaled
      var pos = -1
      // When no table is loaded, the seed value is replaced by last - index before the loop
      // begins.
      if (table == null) {
        value = last + -index
        index++
        pos = -1
      }
      while (true) {
        pos++
        bytes[pos] = value.toByte()
        if (pos == last) return String(bytes, Charsets.ISO_8859_1)
        value += -table!![index]
        index++
      }
    }

    // Decrypts the packed 32-bit blocks with the key table and stores the first `length` chars in out[0]
    private fun decrypt(data: IntArray, length: Int, out: Array<Any?>) {
      // state holds the two 32-bit halves and the read position that is shared with the
      // reflectively invoked helpers.
      val state = CipherState()
      val block = CharArray(4)
      val chars = CharArray(data.size * 2)
      // Each key word is passed through a one-int method found by ReflectionCache.lookup under a
      // fixed id and resolved only on a cache miss. On failure the cause of the reflective
      // exception is rethrown, so callers see the helper's own exception.
      var keys = keyTable
      if (keys != null) {
        val keyCount = keys.size
        val decoded = IntArray(keyCount)
        var i = 0
        while (i < keyCount) {
          val step = counterNext + 77
          counterIndex = step % 128
          if (step % 2 == 0) {
            val key = keys[i]
            decoded[i] = try {
              var method: Any? = ReflectionCache.lookup(-774790108)
              if (method == null) {
                val c = (-1 - ImageFormat.getBitsPerPixel(0)).toChar()
                val second = 42 - (ViewConfiguration.getTouchSlop() shr 8)
                val third = (KeyEvent.getMaxKeyCode() shr 16) + 5042
                val b: Byte = 1
                val b1 = (b - 1).toByte()
                method = ReflectionCache.resolve(c, second, third, 1006259213, false,
                    decodeName(b, b1, b1), arrayOf<Class<*>>(Int::class.javaPrimitiveType!!))
              }
              (method as Method).invoke(null, key) as Int
            } catch (e: Throwable) {
              throw e.cause ?: e
            }
            continue
          }
          val key = keys[i]
          decoded[i] = try {
            var method: Any? = ReflectionCache.lookup(-774790108)
            if (method == null) {
              val c = (ViewConfiguration.getScrollBarSize() shr 8).toChar()
              val second = ExpandableListView.getPackedPositionGroup(0L) + 42
              val third = 5042 - View.MeasureSpec.makeMeasureSpec(0, 0)
              val b: Byte = 1
              val b1 = (b - 1).toByte()
              method = ReflectionCache.resolve(c, second, third, 1006259213, false,
                  decodeName(b, b1, b1), arrayOf<Class<*>>(Int::class.javaPrimitiveType!!))
            }
            (method as Method).invoke(null, key) as Int
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
          i++
        }
        val tail = counterNext + 55
        counterIndex = tail % 128
        keys = decoded
      }
      // keyCopy takes its size from the transformed keys, but its contents come from a second pass
      // that transforms keyTable again.
      val size = keys!!.size
      val keyCopy = IntArray(size)
      var source = keyTable
      if (source != null) {
        val step = counterNext + 121
        counterIndex = step % 128
        val sourceSize = source.size
        val decoded = IntArray(sourceSize)
        for (i in 0 until sourceSize) {
          val key = source[i]
          decoded[i] = try {
            var method: Any? = ReflectionCache.lookup(-774790108)
            if (method == null) {
              val c = (48 - AndroidCharacter.getMirror('0').code).toChar()
              val second = View.combineMeasuredStates(0, 0) + 42
              val third = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 5042
              val b: Byte = 1
              val b1 = (b - 1).toByte()
              method = ReflectionCache.resolve(c, second, third, 1006259213, false,
                  decodeName(b, b1, b1), arrayOf<Class<*>>(Int::class.javaPrimitiveType!!))
            }
            (method as Method).invoke(null, key) as Int
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
        }
        source = decoded
      }
      System.arraycopy(source, 0, keyCopy, 0, size)
      state.index = 0
      // Each block reads two ints, data[index] and data[index + 1], and writes four chars at index
      // * 2. The loop body never changes state.index itself; only the helper called at the end of
      // the block receives state.
      while (state.index < data.size) {
        val step = counterNext + 119
        counterIndex = step % 128
        // Splits each int into its high and low 16 bits; for example 0x00410042 gives the chars
        // 0x0041 and 0x0042, and these join again into left = 0x00410042.
        block[0] = (data[state.index] shr 16).toChar()
        block[1] = data[state.index].toChar()
        block[2] = (data[state.index + 1] shr 16).toChar()
        block[3] = data[state.index + 1].toChar()
        state.left = (block[0].code shl 16) + block[1].code
        state.right = (block[2].code shl 16) + block[3].code
        // The key order is reversed here and reversed back after the rounds, so every block starts
        // from the same order.
        BlockMixer.reverse(keyCopy)
        // Each round XORs left with the next key, mixes it, and gets the new right half from a
        // reflected helper, while the old right becomes left. The rounds use keys 0 to 15 and the
        // final step uses keys 16 and 17, so keyCopy needs at least 18 entries.
        for (round in 0 until 16) {
          state.left = state.left xor keyCopy[round]
          val mixed = BlockMixer.mix(state.left)
          val value = try {
            var method: Any? = ReflectionCache.lookup(1241352016)
            if (method == null) {
              val c = (13175 - ((Process.getThreadPriority(0) + 20) shr 6)).toChar()
              val elapsedRealtime = SystemClock.elapsedRealtime()
              method = ReflectionCache.resolve(c,
                  55 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                  Gravity.getAbsoluteGravity(0, 0) + 2166, -1546227847, false, "",
                  arrayOf<Class<*>>(Any::class.java, Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java))
            }
            (method as Method).invoke(null, state, mixed, state, state) as Int
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
          state.left = state.right
          state.right = value
        }
        // Swaps the halves back after the last round, then XORs them with the two remaining keys.
        val swap = state.left
        state.left = state.right
        state.right = swap
        state.right = state.right xor keyCopy[16]
        state.left = state.left xor keyCopy[17]
        // ushr keeps the high half unsigned when the ints are split back into chars.
        block[0] = (state.left ushr 16).toChar()
        block[1] = state.left.toChar()
        block[2] = (state.right ushr 16).toChar()
        block[3] = state.right.toChar()
        BlockMixer.reverse(keyCopy)
        chars[state.index * 2] = block[0]
        chars[state.index * 2 + 1] = block[1]
        chars[state.index * 2 + 2] = block[2]
        chars[state.index * 2 + 3] = block[3]
        try {
          var method: Any? = ReflectionCache.lookup(-1891696890)
          if (method == null) {
            val c = (6146 - Drawable.resolveOpacity(0, 0)).toChar()
            val second = 44 - View.MeasureSpec.getMode(0)
            val third = 5659 - ExpandableListView.getPackedPositionType(0L)
            val b: Byte = 0
            val b1 = b
            method = ReflectionCache.resolve(c, second, third, 1695881007, false,
                decodeName(b, b1, b1), arrayOf<Class<*>>(Any::class.java, Any::class.java))
          }
          (method as Method).invoke(null, state, state)
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
      }
      // Keeps only the first `length` chars, so `length` must be between 0 and data.size * 2.
      out[0] = String(chars, 0, length)
    }
  }
}
