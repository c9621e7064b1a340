/*
 * Tears down an analysis connection and decodes strings for internal use. run finishes the
 * connection's session if there is one, shuts down its executor and releases its lazily held
 * client, in that order. decodeToArray turns a slice of encodedChars into text. Each char passes
 * through two reflectively loaded steps, a third step advances a shared IndexHolder, and the
 * result lands in array[0]. decodeString builds the method names for those reflective loads by
 * walking decodeTable, while transportCount and protocolAnalysis are rewritten from each other
 * modulo 128 as decoding proceeds.
 */
package io.unico.internal

import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import kotlinx.coroutines.CoroutineScope
import java.lang.reflect.Method

internal class SetAnalysesSuspend(
  private val connection: AnalysisConnection
) {
  /**
   * Passed as the third argument to the second mixing step for every character, so changing it
   * changes every decoded string.
   */
  private val cipherKey: Long = 5582923911696156085L
  /**
   * Walked by decodeString from a computed start index; each entry is subtracted from the running
   * byte value.
   */
  private var decodeTable: ByteArray? = byteArrayOf()
  /**
   * Masked with 0xa and with 1 to form the byte arguments of the decodeString calls.
   */
  private val decodeSeed: Int = 167
  private val encodedChars: CharArray = charArrayOf()
  /**
   * transportCount and protocolAnalysis stay within 0..127, each recomputed from the other on
   * every pass.
   */
  private var transportCount: Int = 1
  private var protocolAnalysis: Int = 0

  suspend fun run(scope: CoroutineScope) {
    // A null session is skipped, but the executor and client are stopped either way.
    val value = connection.session()
    value?.finish()
    val jobToStop = connection.executor()
    jobToStop.shutdown()
    // Reading value on a Kotlin Lazy creates the client if it was never initialized, so release
    // may run on a freshly built instance.
    val jobLazy = connection.lazyClient()
    val value1 = jobLazy.value
    value1.release()
  }

  /** Rebuilds a string from [encodedChars] through reflectively loaded mixing steps. */
  private fun decodeToArray(offset: Int, length: Int, mask: Char, array: Array<Any>) {
    val state = IndexHolder()
    // Holds one Long per output char; offset + length must stay within encodedChars.
    val mixed = LongArray(length)
    state.index = 0
    while (state.index < length) {
      val round = protocolAnalysis + 97
      transportCount = round % 128
      val pos = state.index
      val encoded = encodedChars[offset + pos]
      val scrambled: Long = try {
        // A cached Method is reused; only on a miss is one loaded, with arguments built from fixed
        // numbers, platform query results and a name from decodeString.
        var method = ReflectCache.lookup(-636698017)
        if (method == null) {
          val id = 2883 - KeyEvent.getDeadChar(0, 0)
          val key = (5487 - TextUtils.getOffsetAfter("", 0)).toChar()
          val size = 36 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)
          val b = (decodeSeed and 0xa).toByte()
          val b1 = (b - 2).toByte()
          method = ReflectCache.load(
            id, key, size, -1846833885, false, decodeString(b, b1, b1.toShort()),
            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
          )
        }
        (method as Method).invoke(null, encoded.code) as Long
      } catch (e: Throwable) {
        // Method.invoke wraps exceptions thrown by the target in InvocationTargetException;
        // rethrowing the cause lets callers see the original exception.
        throw e.cause ?: e
      }
      // Feeds the first step's output together with the position, cipherKey and the caller's mask,
      // so equal encoded chars at different positions reach the step with different arguments.
      val mixedValue: Long = try {
        var method = ReflectCache.lookup(1910872878)
        if (method == null) {
          val id = TextUtils.indexOf("", "", 0) + 1900
          val packed = ExpandableListView.getPackedPositionForChild(0, 0)
          val key = ((if (packed < 0L) -1 else if (packed == 0L) 0 else 1) + 5222).toChar()
          val size = (ViewConfiguration.getTouchSlop() shr 8) + 71
          val b = (decodeSeed and 1).toByte()
          val b1 = (b - 1).toByte()
          method = ReflectCache.load(
            id, key, size, 973263954, false, decodeString(b, b1, b1.toShort()),
            arrayOf<Class<*>>(
              Long::class.javaPrimitiveType!!,
              Long::class.javaPrimitiveType!!,
              Long::class.javaPrimitiveType!!,
              Int::class.javaPrimitiveType!!
            )
          )
        }
        (method as Method).invoke(null, scrambled, pos.toLong(), cipherKey, mask.code) as Long
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
      mixed[pos] = mixedValue
      // Advances state.index
      try {
        var method = ReflectCache.lookup(-1584759742)
        if (method == null) {
          val id = 2685 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
          val key = TextUtils.getTrimmedLength("").toChar()
          val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
          val size = 40 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)
          val b: Byte = 0
          val b1: Byte = b
          method = ReflectCache.load(
            id, key, size, -361942210, false, decodeString(b, b1, b1.toShort()),
            arrayOf<Class<*>>(Any::class.java, Any::class.java)
          )
        }
        (method as Method).invoke(null, state, state)
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
    }

    // Converts each Long to Int and then to Char, keeping only the low 16 bits; for example,
    // 0x10041 becomes 0x0041.
    val chars = CharArray(length)
    // The reset is required because the first loop left index at length.
    state.index = 0
    while (state.index < length) {
      chars[state.index] = mixed[state.index].toInt().toChar()
      // Advances state.index
      try {
        var method = ReflectCache.lookup(-1584759742)
        if (method == null) {
          val id = TextUtils.indexOf("", '0', 0, 0) + 2686
          val key = (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar()
          val size = (ViewConfiguration.getScrollBarSize() shr 8) + 40
          val b: Byte = 0
          val b1: Byte = b
          method = ReflectCache.load(
            id, key, size, -361942210, false, decodeString(b, b1, b1.toShort()),
            arrayOf<Class<*>>(Any::class.java, Any::class.java)
          )
        }
        (method as Method).invoke(null, state, state)
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
    }
    val result = String(chars)
    val round = transportCount + 47
    protocolAnalysis = round % 128
    // The result is returned through array[0], so the caller must pass an array of size at least
    // one.
    array[0] = result
  }

  /** Builds a method name by subtracting [decodeTable] entries from a start value. */
  private fun decodeString(first: Byte, second: Byte, third: Short): String {
    // The output length is 1 - 4 * third, so third must be zero or negative; for example, third =
    // -1 gives 5 bytes.
    val count = 1 - third * 4
    var value = first + 97
    val table = decodeTable
    var pos = second * 2 + 4
    val out = ByteArray(count)
    var step: Int
    var filled: Int
    // With a table, the first byte is the start value itself: first = 0, second = 0, third = -1
    // gives 97, then 97 - table[4], then further subtractions of table[5], table[6] and table[7].
    if (table == null) {
      step = pos
      filled = 0
    } else {
      out[0] = value.toByte()
      filled = 1
      if (filled == count) {
        // The String(byte[], hibyte) constructor with hibyte 0 maps each byte to a char in 0..255,
        // so negative bytes become chars above 127.
        return java.lang.String(out, 0) as String
      }
      step = table[pos].toInt()
    }
    while (true) {
      pos++
      value -= step
      out[filled++] = value.toByte()
      if (filled == count) {
        return java.lang.String(out, 0) as String
      }
      // Each iteration subtracts the entry read before pos advanced, so the step always trails pos
      // by one.
      step = table!![pos].toInt()
    }
  }
}
