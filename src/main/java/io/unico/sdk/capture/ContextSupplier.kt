/*
 * Supplies a ContextComponent wrapping the Android Context registered in ServiceLocator, and can
 * be called as a plain function. invoke steps a pair of counters and then delegates to
 * createComponent. When no Context is registered, createComponent builds an error message from the
 * class simple name plus text produced by decode, then throws. decode runs each two-char block
 * through 16 rounds; each round calls a Method taken from MethodCache, or loaded once through
 * MethodCache.load using a name from methodName. The key chars and name bytes must be set by init
 * before decode can run.
 */
package io.unico.sdk.capture

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.NotImplementedError

/**
 * Implements the function type () -> ContextComponent, so callers can write ContextSupplier() to
 * obtain a component.
 */
internal object ContextSupplier : () -> ContextComponent {

  /**
   * Byte source read by methodName; when it is null, methodName takes a separate first-value
   * branch.
   */
  private var nameBytes: ByteArray? = null
  private var nameSeed: Int = 0
  /**
   * The four key chars feed the cipher rounds in decode; initKeys assigns them.
   */
  private var key0: Char = '\u0000'
  private var key1: Char = '\u0000'
  private var key2: Char = '\u0000'
  private var key3: Char = '\u0000'
  /**
   * Counters kept modulo 128 and stepped on each decode, init and invoke call.
   */
  private var decodeSeed: Int = 0
  private var decodeState: Int = 0
  private var initState: Int = 0
  private var initStep: Int = 0
  private var invokeState: Int = 0
  private var invokeStep: Int = 0

  /**
   * initNames and initKeys must run here, before any decode call, because decode and methodName
   * read the fields they set.
   */
  init {
    initNames()
    decodeSeed = 0
    decodeState = 1
    initState = 0
    initStep = 1
    invokeState = 0
    invokeStep = 1
    initKeys()
    // With initStep at 1, step is 92, so initState becomes 92 and the even parity skips the throw.
    val step = initStep + 91
    initState = step % 128
    if (step % 2 != 0) {
      throw NullPointerException()
    }
  }

  override fun invoke(): ContextComponent {
    val modulo = 2 % 2
    // On the first call invokeStep is 1, so step is 78, invokeState becomes 78 and the parity is
    // 0.
    val step = invokeStep + 77
    invokeState = step % 128
    val parity = step % 2
    val component = createComponent()
    if (parity != 0) {
      val crash = 38 / 0
    }
    return component
  }

  /**
   * Builds a component from the registered Context, or throws NotImplementedError naming the
   * missing type.
   */
  fun createComponent(): ContextComponent {
    val resolved = ServiceLocator.resolve(Context::class)
    if (resolved != null) {
      val context = resolved as Context
      return ContextComponent(context)
    }
    val simpleName = Context::class.simpleName
    // The decoded message length is 28 minus the offset TextUtils returns.
    val length = 28 - TextUtils.getOffsetAfter("", 0)
    val out = arrayOfNulls<Any>(1)
    decode("", length, out)
    val message = simpleName + (out[0] as String).intern()
    throw NotImplementedError(message)
  }

  // Decodes an obfuscated string; every two-char block runs through 16 reflectively resolved cipher rounds.
  private fun decode(encoded: String, length: Int, out: Array<Any?>) {
    val modulo = 2 % 2
    val step = decodeSeed + 67
    decodeState = step % 128
    val parity = step % 2
    // Blocks are read two chars at a time, so the input needs an even length.
    val input = encoded.toCharArray()
    val cursor = BlockCursor()
    val output = CharArray(input.size)
    cursor.index = 0
    val block = CharArray(2)
    while (cursor.index < input.size) {
      block[0] = input[cursor.index]
      block[1] = input[cursor.index + 1]
      // sum starts at 58224 and drops by 40503 each round, so it is 17721 in the second round and
      // ends at -589824 after 16 rounds, with no Int overflow.
      var sum = 58224
      var round = 0
      while (round < 16) {
        val right = block[1]
        val left = block[0]
        // Mixes the left char with sum, xored with the left char shifted left by 4 plus the low 16
        // bits of key0 xored with a fixed mask.
        val leftMix = (left.code + sum) xor
          ((left.code shl 4) + ((key0.code.toLong() xor 0x5ace7b475d3afee1L).toInt() and 0xFFFF))
        val leftShift = left.code ushr 5
        val firstKey = key1
        val newRight = try {
          val args = arrayOfNulls<Any>(4)
          args[3] = firstKey.code
          args[2] = leftShift
          args[1] = leftMix
          args[0] = right.code
          // The Method is cached under a fixed id, so load runs only while lookup still returns
          // null.
          var method: Any? = MethodCache.lookup(-1909224971)
          if (method == null) {
            // Marker, name offset and tag come from platform calls with constant inputs and are
            // passed to MethodCache.load.
            val minVolume = AudioTrack.getMinVolume()
            val marker = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar()
            val nameOffset = 43 - Drawable.resolveOpacity(0, 0)
            val tag = KeyEvent.normalizeMetaState(0) + 4491
            val b: Byte = -1
            val b1 = (b + 1).toByte()
            method = MethodCache.load(
              marker, nameOffset, tag, 1679319516, false, methodName(b, b1, (b1 + 1).toShort()),
              arrayOf<Class<*>>(
                Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!,
                Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!,
              ),
            )
          }
          (method as Method).invoke(null, *args) as Char
        } catch (e: Throwable) {
          // Unwraps the reflective wrapper so callers see the underlying exception.
          throw e.cause ?: e
        }
        // The right half is replaced first, and the next step mixes the new right value, so these
        // two steps cannot swap order.
        block[1] = newRight
        val nextLeft = block[0]
        val rightMix = (newRight.code + sum) xor
          ((newRight.code shl 4) + ((key2.code.toLong() xor 0x5ace7b475d3afee1L).toInt() and 0xFFFF))
        val rightShift = newRight.code ushr 5
        val secondKey = key3
        val newLeft = try {
          val args = arrayOfNulls<Any>(4)
          args[3] = secondKey.code
          args[2] = rightShift
          args[1] = rightMix
          args[0] = nextLeft.code
          // Uses the same id as the first half-round, so both halves resolve to one Method.
          var method: Any? = MethodCache.lookup(-1909224971)
          if (method == null) {
            val marker = KeyEvent.keyCodeFromString("").toChar()
            val nameOffset = 43 - (Process.myPid() shr 22)
            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
            val tag = 4490 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)
            val b: Byte = -1
            val b1 = (b + 1).toByte()
            method = MethodCache.load(
              marker, nameOffset, tag, 1679319516, false, methodName(b, b1, (b1 + 1).toShort()),
              arrayOf<Class<*>>(
                Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!,
                Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!,
              ),
            )
          }
          (method as Method).invoke(null, *args) as Char
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
        block[0] = newLeft
        // Each round steps sum down before the next round mixes it.
        sum -= 40503
        round++
        val roundStep = decodeState + 7
        decodeSeed = roundStep % 128
        val roundParity = roundStep % 2
      }
      // Stores the transformed pair back at the block's position.
      output[cursor.index] = block[0]
      output[cursor.index + 1] = block[1]
      try {
        // The cursor is passed as both arguments; nothing else in this loop changes cursor.index,
        // so the loop relies on this call to advance it.
        val args = arrayOfNulls<Any>(2)
        args[1] = cursor
        args[0] = cursor
        var method: Any? = MethodCache.lookup(1750557486)
        if (method == null) {
          val marker = (Color.argb(0, 0, 0, 0) + 26079).toChar()
          val nameOffset = (Process.myPid() shr 22) + 53
          val elapsedRealtime = SystemClock.elapsedRealtime()
          val tag = 4590 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
          val b: Byte = -1
          val b1 = (b + 1).toByte()
          method = MethodCache.load(
            marker, nameOffset, tag, -2105767161, false, methodName(b, b1, b1.toShort()),
            arrayOf<Class<*>>(Any::class.java, Any::class.java),
          )
        }
        (method as Method).invoke(null, *args)
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
    }
    // Only the first length chars of the output become the result.
    out[0] = String(output, 0, length)
  }

  private fun initKeys() {
    key2 = '\u0d9f'
    key3 = '\ud3f3'
    key0 = '\uefc9'
    key1 = '\ufd9f'
  }

  /**
   * For arguments (-1, 0, 1): doubled is 0, position is 3, value is 98, result has one byte and
   * last is 0. The first pass stores value and returns, so source is not read.
   */
  private fun methodName(first: Byte, second: Byte, third: Short): String {
    val source = nameBytes
    val doubled = second * 2
    var position = first + 4
    var value = 99 - third
    val result = ByteArray(1 - doubled)
    val last = 0 - doubled
    var index: Int
    // With no source, the first value becomes position minus last.
    if (source == null) {
      index = 0
      value = position + -last
    } else {
      index = 0
    }
    while (true) {
      position++
      result[index] = value.toByte()
      if (index == last) {
        // Masking keeps each byte in 0..255 before it becomes a char.
        return String(CharArray(result.size) { (result[it].toInt() and 0xFF).toChar() })
      }
      index++
      value += -source!![position]
    }
  }

  private fun initNames() {
    nameBytes = byteArrayOf()
    nameSeed = 43
  }
}
