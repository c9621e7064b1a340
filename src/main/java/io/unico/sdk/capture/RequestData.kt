/*
 * Holds a request name, a values map and a headers map, and exposes accessors, equality, hashing
 * and a string form. Every accessor and override also steps two companion counters, accessCounter
 * and accessStep, modulo 128; these counters are shared by every instance. toString joins name,
 * values and headers with three labels from the companion decode. decode first permutes the input
 * with CharPermuter, keyed from cipherKey. It then rewrites each char from index 4 onward through
 * a Method loaded by reflection and drops the first four chars.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.text.AndroidCharacter
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Equality and hashing use all three fields, compared as maps, not by identity.
 */
public class RequestData(
  private val name: String,
  private val values: Map<String, Any>,
  headers: Map<String, String>,
) {
  private val headers: Map<String, String>
  
  init { 
    this.headers = headers
  }

  public fun name(): String {
    val modulo = 2 % 2
    // On the first call, accessStep is 1, so step is 32 (even, no throw) and accessCounter becomes
    // 32; the later +33 gives 34.
    var current = accessStep
    val step = current + 31
    accessCounter = step % 128
    if (step % 2 != 0) {
      throw NullPointerException()
    }
    val result = this.name
    current += 33
    accessCounter = current % 128
    val parity = current % 2
    return result
  }

  public fun values(): Map<String, Any> {
    val modulo = 2 % 2
    val step = accessStep + 75
    accessCounter = step % 128
    val parity = step % 2
    val result = this.values
    if (parity != 0) {
      val crash = 77 / 0
    }
    return result
  }

  public fun headers(): Map<String, String> {
    val modulo = 2 % 2
    // Unlike name and values, this accessor reads accessCounter and writes accessStep.
    val step = accessCounter + 37
    accessStep = step % 128
    if (step % 2 == 0) {
      throw NullPointerException()
    }
    return this.headers
  }

  override fun equals(other: Any?): Boolean {
    val modulo = 2 % 2
    if (this === other) {
      val step = accessStep + 77
      accessCounter = step % 128
      val parity = step % 2
      return true
    }
    val step: Int
    // A non-RequestData argument never equals this and only steps the counter.
    if (other !is RequestData) {
      step = accessCounter + 15
    } else {
      if (name != other.name) {
        step = accessCounter + 69
      } else {
        // Fields are compared in order name, values, headers; a name mismatch returns before the
        // maps are compared.
        if (values == other.values) {
          if (headers != other.headers) {
            val next = accessStep + 19
            accessCounter = next % 128
            return next % 2 != 0
          }
          return true
        }
        step = accessCounter + 85
      }
    }
    accessStep = step % 128
    val parity = step % 2
    return false
  }

  override fun hashCode(): Int {
    val modulo = 2 % 2
    val step = accessStep + 85
    accessCounter = step % 128
    val parity = step % 2
    // Uses the 31-multiplier pattern: field hashes 1, 2 and 3 give (1*31+2)*31+3 = 1026.
    val result = (name.hashCode() * 31 + values.hashCode()) * 31 + headers.hashCode()
    val next = accessCounter + 123
    accessStep = next % 128
    val nextParity = next % 2
    return result
  }

  override fun toString(): String {
    val modulo = 2 % 2
    // Each label length comes from a platform value shifted or offset, then is passed to decode.
    val prefixLength = (ViewConfiguration.getTapTimeout() shr 16) + 1
    val prefixOut = arrayOfNulls<Any>(1)
    decode("", prefixLength, prefixOut)
    val prefix = (prefixOut[0] as String).intern()
    val name = this.name
    val separatorLength = 1 - View.MeasureSpec.getMode(0)
    val separatorOut = arrayOfNulls<Any>(1)
    decode("", separatorLength, separatorOut)
    val separator = (separatorOut[0] as String).intern()
    val valuesText = values.toString()
    val labelLength = 49 - AndroidCharacter.getMirror('0').code
    val labelOut = arrayOfNulls<Any>(1)
    decode("", labelLength, labelOut)
    // Layout: prefix, name, separator, values text, label, headers.
    val result = prefix + name + separator + valuesText + (labelOut[0] as String).intern() + headers + ""
    val step = accessCounter + 85
    accessStep = step % 128
    val parity = step % 2
    return result
  }

  private companion object {
    /**
     * Static state shared by all instances: name bytes for methodName, counters and the cipher
     * key.
     */
    private var nameBytes: ByteArray? = null
    private var nameSeed: Int = 0
    private var decodeSeed: Int = 0
    private var decodeState: Int = 0
    private var accessCounter: Int = 0
    private var accessStep: Int = 0
    private var cipherKey: Long = 0L

    init {
      initNames()
      decodeSeed = 0
      decodeState = 1
      accessCounter = 0
      accessStep = 1
      // cipherKey is the only key input, used both for the permutation and for each reflective
      // call.
      cipherKey = -1300408912738408818L
    }

    // Decodes an obfuscated string with a reflectively resolved key stream; the first four chars are skipped.
    private fun decode(encoded: String, length: Int, out: Array<Any?>) {
      val modulo = 2 % 2
      val step = decodeState + 125
      decodeSeed = step % 128
      if (step % 2 != 0) {
        throw NullPointerException()
      }
      val input = encoded.toCharArray()
      val cursor = KeyStreamCursor()
      // The permutation key is cipherKey xored with a fixed mask; the result is trimmed or sized
      // to length.
      val output = CharPermuter.permute(cipherKey xor 0xb49b19d8221b95a1uL.toLong(), input, length)
      cursor.position = 4
      while (cursor.position < output.size) {
        val loopStep = decodeState + 83
        decodeSeed = loopStep % 128
        val loopParity = loopStep % 2
        // offset is the index within the returned string, since the first four chars are later
        // dropped.
        cursor.offset = cursor.position - 4
        val target = cursor.position
        // Each char is xored with one of the first four chars in turn: position 5 pairs with 1,
        // position 8 with 0.
        val mixed = (output[cursor.position].code xor output[cursor.position % 4].code).toLong()
        val offset = cursor.offset.toLong()
        val key = cipherKey
        val decoded = try {
          val args = arrayOfNulls<Any>(3)
          args[2] = key
          args[1] = offset
          args[0] = mixed
          var method: Any? = MethodCache.lookup(661765659)
          if (method == null) {
            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
            val marker = ((if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 1).toChar()
            val packedPosition1 = ExpandableListView.getPackedPositionForChild(0, 0)
            val nameOffset = 42 - (if (packedPosition1 < 0L) -1 else if (packedPosition1 == 0L) 0 else 1)
            val tag = 4491 - (ViewConfiguration.getTouchSlop() shr 8)
            val b: Byte = 0
            val b1: Byte = b
            method = MethodCache.load(
              marker, nameOffset, tag, -849717710, false, methodName(b.toInt(), b1, b1.toInt()),
              arrayOf<Class<*>>(
                Long::class.javaPrimitiveType!!, Long::class.javaPrimitiveType!!, Long::class.javaPrimitiveType!!,
              ),
            )
          }
          (method as Method).invoke(null, *args) as Char
        } catch (e: Throwable) {
          // Rethrows the cause so the reflective wrapper does not hide the real exception.
          throw e.cause ?: e
        }
        output[target] = decoded
        try {
          val args = arrayOfNulls<Any>(2)
          args[1] = cursor
          args[0] = cursor
          // The loop relies on this call to move cursor.position forward; nothing else here
          // changes it.
          var method: Any? = MethodCache.lookup(588104374)
          if (method == null) {
            val marker = (Color.green(0) + 35722).toChar()
            val nameOffset = 47 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            val tag = (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 4362
            val b: Byte = 0
            val b1: Byte = b
            method = MethodCache.load(
              marker, nameOffset, tag, -920245601, false, methodName(b.toInt(), b1, b1 + 1),
              arrayOf<Class<*>>(Any::class.java, Any::class.java),
            )
          }
          (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
      }
      // Drops the four leading key chars, so the result has output.size - 4 chars.
      out[0] = String(output, 4, output.size - 4)
    }

    /**
     * For arguments (0, 0, 0): position is 4, last is 0, value is 118, result has one byte, and
     * the first pass returns without reading source. With third at 1, value starts at 67.
     */
    private fun methodName(first: Int, second: Byte, third: Int): String {
      var position = 4 - first * 4
      val source = nameBytes
      val last = second * 4
      var value = 118 - third * 51
      val result = ByteArray(last + 1)
      var index: Int
      if (source == null) {
        index = 0
        // With no source, the first value becomes position minus value, and position moves forward
        // one.
        value = position + -value
        position++
      } else {
        index = 0
      }
      while (true) {
        result[index] = value.toByte()
        if (index == last) {
          return String(CharArray(result.size) { (result[it].toInt() and 0xFF).toChar() })
        }
        val next = source!![position]
        index++
        value += -next
        position++
      }
    }

    /**
     * Runs first in the companion init so methodName has a byte source.
     */
    private fun initNames() {
      nameBytes = byteArrayOf()
      nameSeed = 157
    }
  }
}
