/*
 * Stops an analysis connection and decodes strings in two-char blocks. run finishes the current
 * session if there is one, clears it on the connection and sets the running flag to false.
 * decodeChars splits its input into pairs and runs each pair through 16 rounds, in which a
 * reflectively loaded step updates one half from the other. A third reflective step then advances
 * a shared CursorHolder. decodeString builds the names of those reflective methods from
 * decodeTable, and the two counters are rewritten from each other modulo 128 along the way.
 */
package io.unico.internal

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.text.TextUtils
import android.view.ViewConfiguration
import kotlinx.coroutines.CoroutineScope
import java.lang.reflect.Method

internal class SetMediaSetSuspend(
  private val connection: AnalysisConnection
) {
  private var decodeTable: ByteArray? = byteArrayOf()
  private var transportCount: Int = 1
  private var protocolAnalysis: Int = 0
  /**
   * The mix keys are XORed with a 64-bit constant and cut to 16 bits inside the round formula; the
   * round keys go straight to the reflective step as its last argument.
   */
  private val secondMixKey: Char = '\uc514'
  private val secondRoundKey: Char = '\u73c4'
  private val firstMixKey: Char = '\u7701'
  private val firstRoundKey: Char = '\u20f4'

  suspend fun run(scope: CoroutineScope) {
    val value = connection.session()
    value?.finish()
    // The session is finished before its reference is dropped, and only after that is the running
    // flag cleared.
    connection.setCurrentSession(null)
    connection.runningFlag().set(false)
  }

  /** Decodes [pt] pairwise in 16 reflectively computed rounds and keeps [length] chars. */
  private fun decodeChars(pt: String?, length: Int, array: Array<Any>) {
    val chars: CharArray?
    if (pt != null) {
      val round = protocolAnalysis + 47
      transportCount = round % 128
      if (round % 2 == 0) {
        pt.toCharArray()
        throw NullPointerException()
      }
      chars = pt.toCharArray()
    } else {
      chars = null
    }
    // A null pt fails here with a NullPointerException from !!.
    val charArray: CharArray = chars!!
    val cursor = CursorHolder()
    // The input is read two chars at a time, so its size must be even, or charArray[position + 1]
    // goes out of bounds.
    val resArr: CharArray = CharArray(charArray.size)
    cursor.position = 0
    val tmpArray: CharArray = CharArray(2)
    while (cursor.position < charArray.size) {
      var round = protocolAnalysis + 61
      transportCount = round % 128
      tmpArray[0] = charArray[cursor.position]
      tmpArray[1] = charArray[cursor.position + 1]
      round = transportCount + 89
      protocolAnalysis = round % 128
      // sum starts at 58224 and drops by 40503 per round: 58224, 17721, -22782, and so on down to
      // -549321 in the last round, well inside Int range.
      var sum = 58224
      var step = 0
      while (step < 16) {
        val right = tmpArray[1]
        val left = tmpArray[0]
        // The left half is mixed as its code plus sum, XORed with the left half shifted by 4 plus
        // the key-derived value; this is Int arithmetic, so values can exceed 16 bits until the
        // step returns a Char.
        val mixedLeft = (left.code + sum) xor
          ((left.code shl 4) + (firstMixKey.code.toLong() xor 0x7635331d39ba8be8L).toInt().toChar().code)
        val shiftedLeft = left.code ushr 5
        // The step receives the old right half, the two left-derived values and firstRoundKey, and
        // its Char result becomes the new right half.
        val newRight: Char = try {
          var method = ReflectCache.lookup(-1775255603)
          if (method == null) {
            val id = TextUtils.getOffsetAfter("", 0) + 550
            val pointLength = PointF.length(0.0f, 0.0f)
            val key = (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar()
            val size = 37 - (android.os.Process.myPid() shr 22)
            val b: Byte = 0
            val b1: Byte = b
            method = ReflectCache.load(
              id, key, size, -574033743, false,
              decodeString(b.toShort(), b1.toShort(), (b1 + 1).toShort()),
              arrayOf<Class<*>>(
                Int::class.javaPrimitiveType!!,
                Int::class.javaPrimitiveType!!,
                Int::class.javaPrimitiveType!!,
                Int::class.javaPrimitiveType!!
              )
            )
          }
          (method as Method).invoke(null, right.code, mixedLeft, shiftedLeft, firstRoundKey.code) as Char
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
        tmpArray[1] = newRight
        val currentLeft = tmpArray[0]
        // The second half-round mirrors the first using the updated right half, so the two updates
        // must stay in this order.
        val mixedRight = (newRight.code + sum) xor
          ((newRight.code shl 4) + (secondMixKey.code.toLong() xor 0x7635331d39ba8be8L).toInt().toChar().code)
        val shiftedRight = newRight.code ushr 5
        val newLeft: Char = try {
          var method = ReflectCache.lookup(-1775255603)
          if (method == null) {
            val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
            val id = (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) + 549
            val key = (-1 - ImageFormat.getBitsPerPixel(0)).toChar()
            val size = 37 - Color.alpha(0)
            val b: Byte = 0
            val b1: Byte = b
            method = ReflectCache.load(
              id, key, size, -574033743, false,
              decodeString(b.toShort(), b1.toShort(), (b1 + 1).toShort()),
              arrayOf<Class<*>>(
                Int::class.javaPrimitiveType!!,
                Int::class.javaPrimitiveType!!,
                Int::class.javaPrimitiveType!!,
                Int::class.javaPrimitiveType!!
              )
            )
          }
          (method as Method).invoke(null, currentLeft.code, mixedRight, shiftedRight, secondRoundKey.code) as Char
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
        tmpArray[0] = newLeft
        sum -= 40503
        step++
      }
      // After 16 rounds, the pair is written back at the same positions it was read from.
      resArr[cursor.position] = tmpArray[0]
      resArr[cursor.position + 1] = tmpArray[1]
      // Advances cursor.position
      try {
        var method = ReflectCache.lookup(-1130869636)
        if (method == null) {
          val id = android.os.Process.getGidForName("") + 988
          val key = (7196 - Color.green(0)).toChar()
          val size = 35 - ImageFormat.getBitsPerPixel(0)
          val b: Byte = 0
          val b1: Byte = b
          method = ReflectCache.load(
            id, key, size, -142671104, false,
            decodeString(b.toShort(), b1.toShort(), b1.toShort()),
            arrayOf<Class<*>>(Any::class.java, Any::class.java)
          )
        }
        (method as Method).invoke(null, cursor, cursor)
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
      round = protocolAnalysis + 55
      transportCount = round % 128
    }
    // Only the first length chars are kept, which drops any trailing chars; length must not exceed
    // the input size.
    array[0] = String(resArr, 0, length)
  }

  /** Builds a method name by subtracting [decodeTable] entries from a start value. */
  private fun decodeString(first: Short, second: Short, third: Short): String {
    // The output has second * 3 + 1 bytes and starts at third * 2 + 114: first = 0, second = 1,
    // third = 0 gives 114, then successive subtractions of table[4], table[5] and table[6].
    var value = third * 2 + 114
    var pos = 4 - first * 3
    val table = decodeTable
    val last = second * 3
    val tmpArray: ByteArray = ByteArray(last + 1)
    val index: Int
    if (table == null) {
      index = 0
      value -= last
      pos++
    } else {
      index = 0
    }
    var _i: Int = index
    while (true) {
      tmpArray[_i] = value.toByte()
      // When second is 0, the single start byte is returned before the table is read.
      if (_i == last) {
        return java.lang.String(tmpArray, 0) as String
      }
      _i++
      value -= table!![pos]
      pos++
    }
  }
}
