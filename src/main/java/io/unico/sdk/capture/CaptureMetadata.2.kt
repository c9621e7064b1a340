/*
 * Exposes six nullable string values as a map whose key names are rebuilt at runtime instead of
 * appearing as plain literals. toMap produces each key through one of two companion decoders.
 * decodeShifted adds an offset to each source char and passes it through a reflectively invoked
 * transform, then optionally rotates and reverses the result. decodeTable slices a char table and
 * chains each char with the previous output, then optionally rotates, reverses and subtracts a
 * delta. Every reflective call goes through callCached, and decodeName builds the name strings
 * some of those calls need.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Holds six optional values whose only consumer here is toMap, which pairs them with runtime-built
 * keys in declaration order.
 */
data class CaptureMetadata(
  val first: String?,
  val second: String?,
  val third: String?,
  val fourth: String?,
  val fifth: String?,
  val sixth: String?
) {

  // Map keys are stored encoded and decoded at runtime.
  fun toMap(): Map<String, Any?> {
    val firstKey = decodeTable(intArrayOf(), "", false).intern()
    // The four arguments after the flag are the output length, the rotation amount and the
    // per-char offset, and each is computed from platform calls. Changing any of them changes the
    // key produced.
    val secondKey = decodeShifted(
      false,
      3 - (ViewConfiguration.getWindowTouchSlop() shr 8),
      3 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
      ExpandableListView.getPackedPositionGroup(0L) + 162,
      ""
    ).intern()
    val thirdKey = decodeShifted(
      false,
      12 - KeyEvent.getModifierMetaStateMask().toByte(),
      5 - signOf(TypedValue.complexToFloat(0)),
      150 - ImageFormat.getBitsPerPixel(0),
      ""
    ).intern()
    val fourthKey = decodeShifted(
      false,
      8 - KeyEvent.normalizeMetaState(0),
      8 - TextUtils.getTrimmedLength(""),
      KeyEvent.keyCodeFromString("") + 155,
      ""
    ).intern()
    val fifthKey = decodeShifted(
      true,
      9 - TextUtils.indexOf("", ""),
      View.getDefaultSize(0, 0) + 2,
      151 - signOf(AudioTrack.getMaxVolume()),
      ""
    ).intern()
    val sixthKey = decodeShifted(
      false,
      6 - View.getDefaultSize(0, 0),
      Color.green(0) + 3,
      152 - TextUtils.lastIndexOf("", '0', 0),
      ""
    ).intern()
    // mapOf keeps the last value for a repeated key, so two keys that decode to the same text
    // would leave fewer than six entries.
    return mapOf(
      firstKey to first,
      secondKey to second,
      thirdKey to third,
      fourthKey to fourth,
      fifthKey to fifth,
      sixthKey to sixth
    )
  }

  companion object {
    private val nameData: ByteArray? = byteArrayOf()
    private val alphabet: CharArray? = charArrayOf()
    /**
     * Passed as the second int argument on every per-char transform call in decodeShifted.
     */
    private const val CHAR_KEY = 1068980502

    /**
     * A NaN input fails both comparisons and yields -1. Negative zero compares equal to 0.0f and
     * yields 0.
     */
    private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

    private fun signOf(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

    // Resolves a cached reflective method and invokes it, rethrowing the underlying cause of a failure.
    private fun callCached(id: Int, vararg args: Any?, load: () -> Any?): Any? {
      try {
        // When the cache lookup returns null, the supplied resolver provides the method. The
        // result must be a Method, or the cast throws.
        val method = MethodCache.lookup(id) ?: load()
        // A null receiver means the resolved method is invoked as a static method.
        return (method as Method).invoke(null, *args)
      } catch (e: Throwable) {
        // Reflective failures usually arrive wrapped, so callers see the inner exception when one
        // is present and the original throwable otherwise.
        throw e.cause ?: e
      }
    }

    /**
     * source must hold at least length chars, or the non-null assertion or the indexing throws.
     * shift must not exceed length, or arraycopy throws.
     */
    private fun decodeShifted(reverse: Boolean, length: Int, shift: Int, offset: Int, source: String?): String {
      val input = source?.toCharArray()
      val state = CharDecodeState()
      var chars = CharArray(length)
      state.index = 0
      while (state.index < length) {
        state.current = input!![state.index]
        // Each output char starts as the source char code plus offset. For example, a source code
        // of 10 with offset 150 gives 160 before the transform.
        chars[state.index] = (offset + state.current.code).toChar()
        val index = state.index
        val c = chars[index]
        chars[index] = callCached(-800889433, c.code, CHAR_KEY) {
          MethodCache.resolve(
            (signOf(SystemClock.elapsedRealtime()) - 1).toChar(),
            61 - (ViewConfiguration.getFadingEdgeLength() shr 16),
            1449 - TextUtils.indexOf("", '0', 0),
            979930510,
            false,
            "",
            arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE)
          )
        } as Char
        // No other statement in this loop changes state.index, so the loop ends only if this call
        // advances it.
        callCached(470427367, state, state) {
          MethodCache.resolve(
            (-1 - TextUtils.indexOf("", '0', 0)).toChar(),
            57 - TextUtils.indexOf("", ""),
            (ViewConfiguration.getTapTimeout() shr 16) + 3572,
            -165556530,
            false,
            decodeName(0, 0, 0),
            arrayOf<Class<*>>(Any::class.java, Any::class.java)
          )
        }
      }
      // These copies rotate the array left by shift. For example, abcde with shift 2 becomes
      // cdeab.
      if (shift > 0) {
        state.shift = shift
        val copy = CharArray(length)
        System.arraycopy(chars, 0, copy, 0, length)
        System.arraycopy(copy, 0, chars, length - state.shift, state.shift)
        System.arraycopy(copy, state.shift, chars, 0, length - state.shift)
      }
      if (reverse) {
        val reversed = CharArray(length)
        state.index = 0
        while (state.index < length) {
          reversed[state.index] = chars[length - state.index - 1]
          // As in the first loop, termination depends on this call advancing state.index.
          callCached(470427367, state, state) {
            MethodCache.resolve(
              Color.blue(0).toChar(),
              57 - (Process.myTid() shr 22),
              TextUtils.lastIndexOf("", '0', 0) + 3573,
              -165556530,
              false,
              decodeName(0, 0, 0),
              arrayOf<Class<*>>(Any::class.java, Any::class.java)
            )
          }
        }
        chars = reversed
      }
      return String(chars)
    }

    /**
     * Reads the slice start, slice length, delta and rotation from the first four spec entries.
     * source supplies one flag byte per output char.
     */
    private fun decodeTable(spec: IntArray, source: String?, reverse: Boolean): String {
      val bytes = source?.toByteArray(charset(""))
      val holder = DecodeIndex()
      val start = spec[0]
      val count = spec[1]
      val delta = spec[2]
      val rotation = spec[3]
      var table = alphabet
      // When a table exists, every char is first run through a one-argument transform before
      // slicing.
      if (table != null) {
        val decoded = CharArray(table.size)
        var i = 0
        while (i < table.size) {
          val c = table[i]
          decoded[i] = callCached(928090163, c.code) {
            MethodCache.resolve(
              TextUtils.indexOf("", "", 0, 0).toChar(),
              View.getDefaultSize(0, 0) + 120,
              3928 - (if (SystemClock.currentThreadTimeMillis() < -1L) -1 else if (SystemClock.currentThreadTimeMillis() == -1L) 0 else 1),
              -579182566,
              false,
              decodeName(0, 0, 0x1f),
              arrayOf<Class<*>>(Integer.TYPE)
            )
          } as Char
          i++
        }
        table = decoded
      }
      var chars = CharArray(count)
      // The slice start plus count must fit within the table, or arraycopy throws.
      System.arraycopy(table, start, chars, 0, count)
      if (bytes != null) {
        val result = CharArray(count)
        holder.index = 0
        var previous = '\u0000'
        while (holder.index < count) {
          val index = holder.index
          val c = chars[holder.index]
          // A flag byte of 1 selects one two-argument transform, and any other value selects the
          // other. Both receive the current char and the previous output char.
          if (bytes[holder.index].toInt() == 1) {
            result[index] = callCached(856258116, c.code, previous.code) {
              MethodCache.resolve(
                (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(),
                45 - KeyEvent.keyCodeFromString(""),
                (ViewConfiguration.getPressedStateDuration() shr 16) + 2027,
                -652042643,
                false,
                "",
                arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE)
              )
            } as Char
          } else {
            result[index] = callCached(943679430, c.code, previous.code) {
              MethodCache.resolve(
                Gravity.getAbsoluteGravity(0, 0).toChar(),
                (Process.myPid() shr 22) + 84,
                252 - (KeyEvent.getMaxKeyCode() shr 16),
                -770404369,
                false,
                "",
                arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE)
              )
            } as Char
          }
          // Feeds this output into the next step, so every char depends on all earlier results.
          previous = result[holder.index]
          // Nothing else in this loop increments holder.index, so progress depends on this call.
          callCached(-1063815567, holder, holder) {
            MethodCache.resolve(
              (1 - signOf(Process.getElapsedCpuTime())).toChar(),
              (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 63,
              MotionEvent.axisFromString("") + 5319,
              717004376,
              false,
              decodeName(0, 0, 0x20),
              arrayOf<Class<*>>(Any::class.java, Any::class.java)
            )
          }
        }
        chars = result
      }
      // Left rotation, with the same layout as in decodeShifted.
      if (rotation > 0) {
        val copy = CharArray(count)
        System.arraycopy(chars, 0, copy, 0, count)
        val tail = count - rotation
        System.arraycopy(copy, 0, chars, tail, rotation)
        System.arraycopy(copy, rotation, chars, 0, tail)
      }
      if (reverse) {
        val reversed = CharArray(count)
        holder.index = 0
        while (holder.index < count) {
          reversed[holder.index] = chars[count - holder.index - 1]
          holder.index++
        }
        chars = reversed
      }
      if (delta > 0) {
        holder.index = 0
        while (holder.index < count) {
          // For example, with a delta of 3, a char with code 100 becomes code 97.
          chars[holder.index] = (chars[holder.index].code - spec[2]).toChar()
          holder.index++
        }
      }
      return String(chars)
    }

    /**
     * Builds a byte string of b*3+1 values. The first value is s+73, and each following value adds
     * the next byte of nameData starting at index b1*3+4.
     */
    private fun decodeName(b: Byte, b1: Byte, s: Short): String {
      val data = nameData
      var pos = b1 * 3 + 4
      var value = s + 73
      val last = b * 3
      // With b = 0 the loop returns after one byte, so nameData is never read. All calls in this
      // code use b = 0.
      val out = ByteArray(last + 1)
      var i = -1
      // When the data is missing, the first value becomes last+pos and pos moves on by one.
      if (data == null) {
        value = last + pos++
      }
      while (true) {
        i++
        out[i] = value.toByte()
        if (i == last) {
          return String(out, Charsets.ISO_8859_1)
        }
        val step = data!![pos]
        pos++
        value += step
      }
    }
  }
}
