/*
 * Supplies the UnicoCheckCameraOpenerSelfie implementation registered with ServiceLocator, and as
 * a zero-argument function it can serve directly as a lazy initializer. When nothing is
 * registered, resolveSelfie builds its error message through decode. decode runs a 16-round
 * transform over two-char blocks. Its two per-round mixing steps and its per-block state update
 * are Method objects fetched from MethodCache, and on a cache miss they are loaded under a name
 * produced by methodName. The key chars and nameBytes are fixed object state shared by every call.
 */
package com.privora.acessobio_android.clean.ui

import android.graphics.PointF
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewConfiguration
import io.unico.sdk.capture.DecoderState
import io.unico.sdk.capture.MethodCache
import io.unico.sdk.capture.ServiceLocator
import io.unico.sdk.capture.UnicoCheckCameraOpenerSelfie
import java.lang.reflect.Method

/**
 * Selfie service provider
 */
internal object SelfieLookup : () -> UnicoCheckCameraOpenerSelfie {
  /**
   * Throws NotImplementedError instead of returning null, so a lazy delegate built on this object
   * fails on first access when no selfie service is registered; the message is the class's simple
   * name followed by the decoded text.
   */
  fun resolveSelfie(): UnicoCheckCameraOpenerSelfie {
    val service = ServiceLocator.resolve(UnicoCheckCameraOpenerSelfie::class)
    if (service == null) {
      val simpleName = UnicoCheckCameraOpenerSelfie::class.simpleName
      val out = arrayOfNulls<Any>(1)
      // The length passed is 27 plus the sign of the key timeout compared with zero, so 26, 27 or
      // 28 for a negative, zero or positive timeout.
      decode("", ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 27, out)
      throw NotImplementedError(simpleName + (out[0] as String).intern())
    }
    return service as UnicoCheckCameraOpenerSelfie
  }

  /**
   * Lets the object be passed wherever a () -> UnicoCheckCameraOpenerSelfie is expected, as in
   * lazy(SelfieLookup).
   */
  override fun invoke() = resolveSelfie()

  /**
   * Read by methodName from index offset+5 onward; with a size of zero no byte of it is read.
   */
  private val nameBytes: ByteArray? = byteArrayOf()

  /**
   * Keys A and B are XORed with a fixed long and truncated to a char before use, while C and D go
   * to the looked-up step unchanged.
   */
  private val keyCharA = '\ub0bc'
  private val keyCharB = '\uae2d'
  private val keyCharC = '\u0d2f'
  private val keyCharD = '\u8d5c'

  // Decodes an encrypted string two chars at a time over 16 rounds; the round steps are looked up by reflection
  private fun decode(encoded: String, length: Int, out: Array<Any?>) {
    val input = encoded.toCharArray()
    val state = DecoderState()
    val output = CharArray(input.size)
    state.position = 0
    val block = CharArray(2)
    // Nothing in this loop body changes state.position directly; the loop can move on only through
    // the method invoked with state at the end of each block.
    while (state.position < input.size) {
      block[0] = input[state.position]
      block[1] = input[state.position + 1]
      // The round constant starts at 58224 and drops by 40503 per round, so round two uses 17721
      // and round three uses -22782.
      var sum = 58224
      for (round in 0 until 16) {
        val high = block[1]
        val low = block[0]
        // Each half is mixed from a char of the block, the running sum and a key, then passed with
        // the other half to the cached step, whose char result replaces that half.
        val mixedLow = (low.code + sum) xor
          ((low.code shl 4) + (keyCharB.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
        val shiftedLow = low.code ushr 5
        val first = try {
          // Both lookups use the same cache key, so the second step reuses the Method loaded by
          // the first whenever the cache keeps it.
          var method: Any? = MethodCache.get(-1909224971)
          if (method == null) {
            val zero: Byte = 0
            val minusOne = (zero - 1).toByte()
            method = MethodCache.load(
              (ViewConfiguration.getEdgeSlop() shr 16).toChar(),
              43 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
              4492 - SystemClock.uptimeMillis().compareTo(0L),
              1679319516,
              false,
              methodName(zero.toShort(), minusOne, (minusOne + 1).toByte()),
              arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
            )
          }
          (method as Method).invoke(null, high.code, mixedLow, shiftedLow, keyCharC.code) as Char
        } catch (e: Throwable) {
          // Reflection wraps exceptions thrown by the target, so the underlying cause is rethrown
          // when there is one.
          throw e.cause ?: e
        }
        block[1] = first
        // This reads block[0] after block[1] was replaced, so the two halves update in sequence
        // rather than from one snapshot.
        val lowAgain = block[0]
        val mixedHigh = (first.code + sum) xor
          ((first.code shl 4) + (keyCharA.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
        val shiftedHigh = first.code ushr 5
        val second = try {
          var method: Any? = MethodCache.get(-1909224971)
          if (method == null) {
            val zero: Byte = 0
            val minusOne = (zero - 1).toByte()
            method = MethodCache.load(
              (-1 - TextUtils.indexOf("", '0')).toChar(),
              43 - Gravity.getAbsoluteGravity(0, 0),
              (ViewConfiguration.getScrollDefaultDelay() shr 16) + 4491,
              1679319516,
              false,
              methodName(zero.toShort(), minusOne, (minusOne + 1).toByte()),
              arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
            )
          }
          (method as Method).invoke(null, lowAgain.code, mixedHigh, shiftedHigh, keyCharD.code) as Char
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
        block[0] = second
        sum -= 40503
      }
      output[state.position] = block[0]
      output[state.position + 1] = block[1]
      try {
        var method: Any? = MethodCache.get(1750557486)
        if (method == null) {
          val one: Byte = 1
          val minusOne = (-one).toByte()
          method = MethodCache.load(
            (26079 - TextUtils.getTrimmedLength("")).toChar(),
            PointF.length(0.0f, 0.0f).compareTo(0.0f) + 53,
            TextUtils.indexOf("", "") + 4589,
            -2105767161,
            false,
            methodName(one.toShort(), minusOne, (minusOne + 1).toByte()),
            arrayOf<Class<*>>(Any::class.java, Any::class.java)
          )
        }
        (method as Method).invoke(null, state, state)
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
    }
    // Keeps only the first length chars, which must not exceed the input's size.
    out[0] = String(output, 0, length)
  }

  /**
   * Builds a string of size*2+1 chars: the first byte is seed+98, and each later byte is the
   * previous value minus the next nameBytes entry, starting at offset+5. If nameBytes is null, the
   * first value becomes size*2 minus that sum. Every call here passes size 0, so it returns after
   * one byte without reading nameBytes.
   */
  private fun methodName(seed: Short, offset: Byte, size: Byte): String {
    val bytes = nameBytes
    var index = offset + 4
    var value = seed + 98
    val last = size * 2
    val result = ByteArray(last + 1)
    var position = -1
    if (bytes == null) {
      value = -value + last
      position = -1
    }
    while (true) {
      position++
      result[position] = value.toByte()
      if (position == last) {
        // each byte becomes one char, as with a zero high byte
        return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
      }
      index++
      value = -bytes!![index] + value
    }
  }
}
