/*
 * Holds an optional Boolean value and an optional label, compares and hashes by those two fields,
 * and builds its text form from two decoded pieces placed around them. The property getters,
 * equals, hashCode and toString each update two shared companion counters kept in 0..127, so a
 * call on any instance changes state seen by all instances. toString relies on the private decode
 * routine. decode maps a character table through methods looked up in MethodRegistry, reads its
 * input from the end backwards, and shifts each char by a value derived from seed. decryptString
 * builds a name argument passed to some of those lookups.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

public class LabeledFlag(value: Boolean?, label: String?) {

  /**
   * Backing fields that the public properties only read, so an instance keeps the values it was
   * constructed with.
   */
  private val storedValue: Boolean? = value
  private val storedLabel: String? = label

  public val value: Boolean?
    get() {
      val index = stateIndex
      // Each counter write is reduced modulo 128, so the counters stay in 0..127; for example,
      // index 126 gives (126 + 3) % 128 = 1.
      stateCounter = (index + 3) % 128
      val result = storedValue
      val next = index + 39
      stateCounter = next % 128
      if (next % 2 != 0) {
        throw NullPointerException()
      }
      return result
    }

  public val label: String?
    get() {
      val counter = stateCounter
      stateIndex = (counter + 21) % 128
      val result = storedLabel
      // Both writes derive from the same counter value, so this second write replaces the first.
      stateIndex = (counter + 7) % 128
      return result
    }

  public companion object{
    /**
     * Byte source for decryptString, read at increasing positions.
     */
    private var keyBytes: ByteArray? = byteArrayOf()
    private var keyBase = 132
    private var counterA = 0
    private var counterB = 1
    private var stateCounter = 0
    private var stateIndex = 1
    private var charTable: CharArray? = charArrayOf()
    /**
     * Passed through a resolved method to produce the amount subtracted from every decoded char.
     */
    private var seed = 1164478416
    /**
     * decode checks useBytes before useChars, so the byte input wins when both are set.
     */
    private var useChars = true
    private var useBytes = true

    // Decodes an encoded string and stores the result in out[0]
    private fun decode(
      text: String?,
      offset: Int,
      indices: IntArray?,
      byteText: String?,
      out: Array<Any?>
    ) {
      var bytes: ByteArray? = null
      // Only a non-null byteText produces bytes, and the useBytes branch requires them.
      if (byteText != null) {
        counterB = (counterA + 25) % 128
        bytes = byteText.toByteArray(charset(""))
      }
      val chars = text?.toCharArray()
      // Holds the loop index and length, which the loops below and the resolved cursor method both
      // read and write.
      val lastIndex = DecodeCursor()
      var table = charTable
      // Every table entry is mapped through a reflectively resolved method
      if (table != null) {
        val length = table.size
        val mapped = CharArray(length)
        for (position in 0 until length) {
          counterB = (counterA + 19) % 128
          val c = table[position]
          val charValue = try {
            // Lookups are cached by id, so resolve runs only when the cache returns null, with
            // arguments computed from platform values.
            var method = MethodRegistry.cached(956828070)
            if (method == null) {
              val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
              val delay = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 57
              val uptime = SystemClock.uptimeMillis()
              method = MethodRegistry.resolve(
                (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar(),
                delay,
                3573 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1),
                -752623217, false, decryptString(0, 0, 0),
                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
              )
            }
            (method as Method).invoke(null, c.code) as Char
          } catch (e: Throwable) {
            // Reflective invoke wraps errors thrown by the target, so rethrowing the cause
            // surfaces the target's own exception.
            throw e.cause ?: e
          }
          mapped[position] = charValue
        }
        // Only the local copy is replaced, and charTable itself is left as it was.
        table = mapped
      }
      val seedValue = seed
      val firstReal = try {
        var method = MethodRegistry.cached(-775266764)
        if (method == null) {
          method = MethodRegistry.resolve(
            (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
            Color.green(0) + 42,
            (ViewConfiguration.getWindowTouchSlop() shr 8) + 5042,
            1004647965, false, decryptString(0, 0, 1),
            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
          )
        }
        (method as Method).invoke(null, seedValue) as Int
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
      // There are three input sources: bytes, then chars, then indices. Only the first branch
      // whose flag holds writes out[0].
      if (useBytes) {
        lastIndex.length = bytes!!.size
        val result = CharArray(lastIndex.length)
        lastIndex.index = 0
        while (lastIndex.index < lastIndex.length) {
          // Input is read from last to first, so the output is reversed; with length 3, result[0]
          // comes from bytes[2]. The byte plus offset indexes the table, whereas the other
          // branches subtract offset.
          result[lastIndex.index] =
            (table!![bytes[lastIndex.length - 1 - lastIndex.index] + offset].code - firstReal).toChar()
          // The resolved method advances the cursor
          try {
            var method = MethodRegistry.cached(179230874)
            if (method == null) {
              method = MethodRegistry.resolve(
                (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar(),
                TextUtils.lastIndexOf("", '0', 0) + 61,
                1918 - TextUtils.getOffsetAfter("", 0),
                -528142157, false, "",
                arrayOf<Class<*>>(Any::class.java, Any::class.java)
              )
            }
            (method as Method).invoke(null, lastIndex, lastIndex)
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
        }
        val decoded = String(result)
        val next = counterB + 59
        counterA = next % 128
        if (next % 2 != 0) {
          67 / 0
        }
        out[0] = decoded
        return
      }
      if (useChars) {
        lastIndex.length = chars!!.size
        val result = CharArray(lastIndex.length)
        lastIndex.index = 0
        while (lastIndex.index < lastIndex.length) {
          result[lastIndex.index] =
            (table!![chars[lastIndex.length - 1 - lastIndex.index].code - offset].code - firstReal).toChar()
          // The resolved method advances the cursor
          try {
            var method = MethodRegistry.cached(179230874)
            if (method == null) {
              val red = Color.red(0).toChar()
              val position = TextUtils.indexOf("", '0', 0) + 61
              val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
              method = MethodRegistry.resolve(
                red,
                position,
                1919 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1),
                -528142157, false, "",
                arrayOf<Class<*>>(Any::class.java, Any::class.java)
              )
            }
            (method as Method).invoke(null, lastIndex, lastIndex)
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
        }
        out[0] = String(result)
        return
      }
      // This fallback advances the cursor itself instead of calling a resolved method.
      lastIndex.length = indices!!.size
      val result = CharArray(lastIndex.length)
      lastIndex.index = 0
      while (lastIndex.index < lastIndex.length) {
        result[lastIndex.index] =
          (table!![indices[lastIndex.length - 1 - lastIndex.index] - offset].code - firstReal).toChar()
        lastIndex.index++
        counterB = (counterA + 93) % 128
      }
      out[0] = String(result)
    }

    /**
     * Writes s*2 + 1 bytes. Each byte is the running offSet, and keyBytes[index] is subtracted
     * after each write. For s = 1 and b = 0, index rises from 3 to 4, so keyBytes[4] and
     * keyBytes[5] are read while three bytes are written.
     */
    private fun decryptString(s: Short, b: Byte, s1: Short): String {
      val length = s * 2
      var index = 3 - (b * 4)
      var offSet = (s1 * 4) + 97
      val copy = keyBytes
      val destination = ByteArray(length + 1)
      var position = 0
      // When keyBytes is null, the first byte becomes length minus the starting offSet.
      if (copy == null) {
        offSet = -offSet + length
      }
      while (true) {
        index += 1
        destination[position] = offSet.toByte()
        if (position == length) break
        position += 1
        offSet = -copy!![index] + offSet
      }
      // ISO-8859-1 maps each byte to exactly one char in 0..255.
      return String(destination, Charsets.ISO_8859_1)
    }
  }

/**
 * Identity short-circuits to true. Otherwise two LabeledFlag instances are equal when both
 * storedValue and storedLabel are equal, with null equal to null.
 */
override fun equals(other: Any?): Boolean {
val index = stateIndex
var next = (index + 5) % 128
stateCounter = next
if (this === other) {
  next += 41
  stateIndex = next % 128
  return true
}
if (other !is LabeledFlag) {
  val shifted = index + 61
  stateCounter = shifted % 128
  return shifted % 2 != 0
}
if (storedValue != other.storedValue) {
  stateIndex = (stateCounter + 87) % 128
  return false
}
if (storedLabel != other.storedLabel) return false
return true
}

/**
 * Each null field contributes 0, and the result is 31 * valueHash + labelHash; for example, value
 * true (hash 1231) with a null label gives 38161.
 */
override fun hashCode(): Int {
val flag = storedValue
val valueHash: Int
if (flag == null) {
  stateIndex = (stateCounter + 115) % 128
  valueHash = 0
} else {
  valueHash = flag.hashCode()
}
val result = valueHash * 31
val text = storedLabel
var labelHash = 0
if (text == null) {
  stateIndex = (stateCounter + 1) % 128
} else {
  labelHash = text.hashCode()
}
return result + labelHash
}

override fun toString(): String {
val prefix = arrayOfNulls<Any>(1)
// The head and separator pieces come from decode, with offsets computed from platform scroll
// values.
decode(null, 127 - (ViewConfiguration.getScrollDefaultDelay() shr 16), null, "", prefix)
val head = (prefix[0] as String).intern()
val valueText = storedValue.toString()
val friction = ViewConfiguration.getScrollFriction()
val separator = arrayOfNulls<Any>(1)
decode(null, (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1) + 126, null, "", separator)
// Concatenation renders a null value or a null label as the text null.
val result = head + valueText + (separator[0] as String).intern() + storedLabel + ""
stateIndex = (stateCounter + 33) % 128
return result
}
}
