/*
 * Holds a label, an optional Resolver and an optional Decoder as immutable values, with equals and
 * hashCode built from all three and a toString that joins them with text produced by decode. The
 * companion keeps state shared by every instance: a byte table read by buildName, the key fed to
 * each character transform, and counters that accessors and overrides rewrite on each call. decode
 * builds a string character by character, fetching two methods from MethodCache on every step and
 * resolving them when the cache yields null. A rotation and an optional reversal then reorder the
 * result.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

class CaptureBinding(label: String, resolver: Resolver?, decoder: Decoder?) {
  companion object {
    /**
     * Read only by buildName; initTables sets it to an empty array before the counters are
     * assigned.
     */
    private var byteTable: ByteArray? = null
    private var tableSeed = 0
    private var decodeCounterA = 0
    private var decodeCounterB = 0
    private var counterA = 0
    private var counterB = 0
    private var charKey = 0

    init {
      initTables()
      decodeCounterA = 0
      decodeCounterB = 1
      counterA = 0
      counterB = 1
      // Passed unchanged as the second argument to the per-character method on every decode step.
      charKey = 1068980618
    }

    // Rebuilds a string from the encoded source, resolving the per-character transforms by reflection.
    private fun decode(shift: Int, text: String, length: Int, reverse: Boolean, base: Int, out: Array<Any?>) {
      val entryStep = decodeCounterA + 63
      decodeCounterB = entryStep % 128
      if (entryStep % 2 == 0) {
        throw NullPointerException()
      }
      val source = text.toCharArray()
      val state = DecoderState()
      var result = CharArray(length)
      state.position = 0
      try {
        // The loop never increments position itself, so it ends only because the step method
        // invoked below advances state.position.
        while (state.position < length) {
          state.current = source[state.position]
          // Each output char starts as base plus the source char's code, for example base 281 and
          // code 10 give 291, before the resolved method transforms it.
          result[state.position] = (base + state.current.code).toChar()
          val index = state.position
          val current = result[index]
          val key = charKey
          val charArgs = arrayOfNulls<Any>(2)
          charArgs[1] = key
          charArgs[0] = current.code
          // When the lookup gives null, the method is resolved with two Int parameter types and
          // then invoked with a null receiver, so it must be static and must return a Char.
          var charMethod: Any? = MethodCache.lookup(-800889433)
          if (charMethod == null) {
            charMethod = MethodCache.resolve((TextUtils.lastIndexOf("", '0') + 1).toChar(),
                61 - (ViewConfiguration.getLongPressTimeout() shr 16),
                (android.os.Process.myPid() shr 22) + 1450, 979930510, false, "",
                arrayOf<Class<*>>(Int::class.java, Int::class.java))
          }
          result[index] = (charMethod as Method).invoke(null, *charArgs) as Char

          // The resolved method advances the state's position.
          val stepArgs = arrayOfNulls<Any>(2)
          stepArgs[1] = state
          stepArgs[0] = state
          var stepMethod: Any? = MethodCache.lookup(470427367)
          if (stepMethod == null) {
            val start = TextUtils.indexOf("", "", 0, 0).toChar()
            val size = Color.alpha(0) + 57
            val offset = (ViewConfiguration.getEdgeSlop() shr 16) + 3572
            val low: Byte = -1
            val high = (low + 1).toByte()
            stepMethod = MethodCache.resolve(start, size, offset, -165556530, false,
                buildName(low.toShort(), high.toShort(), high.toShort()),
                arrayOf<Class<*>>(Any::class.java, Any::class.java))
          }
          (stepMethod as Method).invoke(null, *stepArgs)
        }

        // Rotates left by shift: with length 5, shift 2 and "abcde", the tail copy puts "ab" at
        // indexes 3 and 4 and the head copy puts "cde" at 0 to 2, giving "cdeab"; a shift larger
        // than length makes an index negative and arraycopy throws.
        if (shift > 0) {
          decodeCounterA = (decodeCounterB + 65) % 128
          state.offset = shift
          val copy = CharArray(length)
          System.arraycopy(result, 0, copy, 0, length)
          System.arraycopy(copy, 0, result, length - state.offset, state.offset)
          System.arraycopy(copy, state.offset, result, 0, length - state.offset)
        }
        // Reversal runs after the rotation, so "cdeab" becomes "baedc"; swapping the two steps
        // would give a different string.
        if (reverse) {
          decodeCounterA = (decodeCounterB + 17) % 128
          val reversed = CharArray(length)
          state.position = 0
          while (state.position < length) {
            decodeCounterA = (decodeCounterB + 121) % 128
            reversed[state.position] = result[length - state.position - 1]
            val stepArgs = arrayOfNulls<Any>(2)
            stepArgs[1] = state
            stepArgs[0] = state
            var stepMethod: Any? = MethodCache.lookup(470427367)
            if (stepMethod == null) {
              val start = (KeyEvent.getMaxKeyCode() shr 16).toChar()
              val size = View.MeasureSpec.getSize(0) + 57
              val maxVolume = AudioTrack.getMaxVolume()
              val offset = 3573 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
              val low: Byte = -1
              val high = (low + 1).toByte()
              stepMethod = MethodCache.resolve(start, size, offset, -165556530, false,
                  buildName(low.toShort(), high.toShort(), high.toShort()),
                  arrayOf<Class<*>>(Any::class.java, Any::class.java))
            }
            (stepMethod as Method).invoke(null, *stepArgs)
          }
          result = reversed
        }
        out[0] = String(result)
      } catch (failure: Throwable) {
        val cause = failure.cause
        if (cause != null) {
          throw cause
        }
        throw failure
      }
    }

    /**
     * The output has second * 3 + 1 bytes; the first is value, and each later byte adds
     * table[index], with index starting at first + 5 because it is incremented before use. When
     * second is 0 the length is 1, so the loop returns after one byte and never reads the table.
     */
    private fun buildName(first: Short, second: Short, third: Short): String {
      val length = second * 3 + 1
      var value = 73 - third * 3
      var index = first + 4
      val table = byteTable
      val bytes = ByteArray(length)
      var pos: Int
      if (table == null) {
        // Without a table, the starting value is offset by the length.
        value = length + value
        pos = 0
      } else {
        pos = 0
      }
      while (true) {
        index++
        val next = pos + 1
        bytes[pos] = value.toByte()
        if (next == length) {
          // Masking with 0xff keeps each char in the range 0 to 255 rather than sign-extending
          // negative bytes.
          return String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
        }
        // Throws if the table is null, or if index runs past its end, once more than one byte is
        // needed.
        value += table!![index]
        pos = next
      }
    }

    private fun initTables() {
      byteTable = byteArrayOf()
      tableSeed = 194
    }
  }

  /**
   * Set once from the constructor; equals, hashCode and toString all read these three fields.
   */
  private val labelText = label
  private val resolverRef = resolver
  private val decoderRef = decoder

  /**
   * The counter writes have no effect on the returned label.
   */
  fun getLabel(): String {
    val counter = counterA
    counterB = (counter + 101) % 128
    val value = labelText
    counterB = (counter + 41) % 128
    return value
  }

  fun getResolver(): Resolver? {
    val counter = counterB
    counterA = (counter + 97) % 128
    val value = resolverRef
    counterA = (counter + 83) % 128
    return value
  }

  fun getDecoder(): Decoder? {
    val step = counterB + 99
    counterA = step % 128
    if (step % 2 != 0) {
      throw NullPointerException()
    }
    return decoderRef
  }

  override fun equals(other: Any?): Boolean {
    val step = counterB + 43
    var next = step % 128
    counterA = next
    if (step % 2 != 0) {
      throw NullPointerException()
    }
    // An identical reference returns true before any field is compared.
    if (this === other) {
      return true
    }
    if (other !is CaptureBinding) {
      next += 25
      counterB = next % 128
      if (next % 2 == 0) {
        throw NullPointerException()
      }
      return false
    }
    // The fields are compared in order with ==, so two null resolvers or two null decoders count
    // as equal.
    if (labelText != other.labelText) {
      return false
    }
    if (resolverRef != other.resolverRef) {
      counterA = (counterB + 117) % 128
      return false
    }
    if (decoderRef != other.decoderRef) {
      return false
    }
    return true
  }

  override fun hashCode(): Int {
    val step = counterA + 113
    counterB = step % 128
    var decoderHash = 0
    val labelHash = if (step % 2 == 0) labelText.hashCode() % 83 else labelText.hashCode() * 31
    // A null resolver or decoder contributes 0; with labelHash 10 and both null, the result is (10
    // + 0) * 31 + 0 = 310.
    val resolverHash = resolverRef?.hashCode() ?: 0
    val partial = (labelHash + resolverHash) * 31
    val decoder = decoderRef
    if (decoder == null) {
      counterA = (counterB + 87) % 128
    } else {
      decoderHash = decoder.hashCode()
    }
    return partial + decoderHash
  }

  override fun toString(): String {
    val prefixShift = (ViewConfiguration.getTouchSlop() shr 8) + 19
    val prefixLength = 23 - TextUtils.indexOf("", '0', 0)
    val prefixBase = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 281
    val prefixOut = arrayOfNulls<Any>(1)
    // The first two fragments are rotated and then reversed, while the third passes false and is
    // only rotated.
    decode(prefixShift, "", prefixLength, true, prefixBase, prefixOut)
    val prefix = (prefixOut[0] as String).intern()

    val resolverShift = KeyEvent.getDeadChar(0, 0) + 19
    val resolverLength = Color.argb(0, 0, 0, 0) + 22
    val resolverBase = 275 - TextUtils.getOffsetBefore("", 0)
    val resolverOut = arrayOfNulls<Any>(1)
    decode(resolverShift, "", resolverLength, true, resolverBase, resolverOut)
    val resolverLabel = (resolverOut[0] as String).intern()

    // Kotlin's nullable toString yields "null" when resolverRef is null, and the string
    // concatenation below does the same for decoderRef.
    val resolverText = resolverRef.toString()

    val decoderShift = 14 - (ViewConfiguration.getFadingEdgeLength() shr 16)
    val decoderLength = TextUtils.indexOf("", '0') + 32
    val decoderBase = Gravity.getAbsoluteGravity(0, 0) + 278
    val decoderOut = arrayOfNulls<Any>(1)
    decode(decoderShift, "", decoderLength, false, decoderBase, decoderOut)

    val text = prefix + labelText + resolverLabel + resolverText + (decoderOut[0] as String).intern() + decoderRef + ""
    counterA = (counterB + 51) % 128
    return text
  }
}
