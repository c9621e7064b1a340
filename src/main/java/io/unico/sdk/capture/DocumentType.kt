/*
 * service() returns the CaptureService registered in ServiceLocator and builds its exception
 * messages through decode(). decode() calls methods that ReflectionCache resolves at runtime, and
 * methodName() builds the name strings passed to that resolution from the methodNameBytes table.
 * The object's init block fills the byte and character tables and sets the counters before either
 * routine can run. service() and decode() then advance those counters modulo 128 as they work.
 * decode() maps character pairs through a grid-shaped alphabet whose column count comes from
 * encodedWidth, then XORs every character with a fixed mask.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

object DocumentType {

  /**
   * This is the byte table methodName adds up as it builds names.
   */
  private var methodNameBytes: ByteArray? = null
  private var methodNameKey: Int = 0
  /**
   * A grid stored row by row: decode reads cell (row, column) at index row * width + column.
   */
  private var alphabet: CharArray? = null
  /**
   * Not used directly. decode passes it through a reflective call to get the grid width.
   */
  private var encodedWidth: Char = '\u0000'
  /**
   * Each counter pair is updated as (other + constant) % 128, so every value stays in 0..127.
   */
  private var decodeSeed: Int = 0
  private var decodeState: Int = 0
  private var initSeed: Int = 0
  private var initState: Int = 0
  private var lookupSeed: Int = 0
  private var lookupState: Int = 0

  /**
   * Both tables are filled here, on the object's first access, so they exist before service() or
   * decode() reads them.
   */
  init {
    initMethodNameBytes()
    decodeSeed = 0
    decodeState = 1
    initSeed = 0
    initState = 1
    lookupSeed = 0
    lookupState = 1
    initAlphabet()
    // initSeed is 0 at this point, so initState becomes 49.
    val i = initSeed + 49
    initState = i % 128
    val i1 = i % 2
  }

  /**
   * Returns the CaptureService that ServiceLocator.find yields, cast to that type. When find
   * returns null, it throws NotImplementedError with the class's simple name followed by a decoded
   * suffix.
   */
  @JvmStatic
  public fun service(): CaptureService {
    val i = 2 % 2
    val i1 = lookupSeed + 49
    lookupState = i1 % 128
    if (i1 % 2 == 0) {
      ServiceLocator.find(CaptureService::class)
      (null as Any?)!!.hashCode()
      throw NullPointerException()
    }
    val found = ServiceLocator.find(CaptureService::class)
    if (found != null) {
      if (found != null) {
        val service = found as CaptureService
        // lookupSeed is advanced from lookupState as (lookupState + 29) % 128.
        val i2 = lookupState + 29
        lookupSeed = i2 % 128
        if (i2 % 2 != 0) {
          val i3 = 3 / 4
        }
        return service
      }
      val i2 = TextUtils.getOffsetAfter("", 0) + 105
      val b = (Color.rgb(0, 0, 0) + 16777224).toByte()
      val out = arrayOfNulls<Any>(1)
      decode("", i2, b, out)
      val s = (out[0] as String).intern()
      throw NullPointerException(s)
    }
    // complexToFraction of zero data is 0, so the sign term is 0 and decode is asked for 28
    // characters.
    val simpleName = CaptureService::class.simpleName
    val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
    val i2 = (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 28
    val b = ((ViewConfiguration.getJumpTapTimeout() shr 16) + 75).toByte()
    val out = arrayOfNulls<Any>(1)
    decode("", i2, b, out)
    val s = simpleName + (out[0] as String).intern()
    throw NotImplementedError(s)
  }

  // Decodes an obfuscated string of the given length into out[0].
  private fun decode(s: String?, length: Int, shift: Byte, out: Array<Any?>) {
    val i1 = 2 % 2
    val chars = s?.toCharArray()
    val state = BioMaskSilhouette()
    var alphabet = DocumentType.alphabet
    // When an alphabet exists, each of its characters goes through the reflective method, and the
    // result replaces only the local copy. The alphabet field itself is unchanged.
    if (alphabet != null) {
      val size = alphabet.size
      val decoded = CharArray(size)
      for (i2 in 0 until size) {
        val c = alphabet[i2]
        val charValue: Char = try {
          val args = arrayOf<Any?>(c.code)
          // A lookup by numeric key comes first. ReflectionCache.resolve runs only on a miss.
          var method = ReflectionCache.find(-1364678661)
          if (method == null) {
            val c1 = View.MeasureSpec.makeMeasureSpec(0, 0).toChar()
            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
            val i3 = 36 -
                (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1)
            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            val i4 = (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 4964
            val b1: Byte = 0
            val b2 = (b1 - 1).toByte()
            method = ReflectionCache.resolve(
              c1,
              i3,
              i4,
              1149456338,
              false,
              methodName(b1, b2.toInt(), (b2 + 1).toByte().toInt()),
              arrayOf<Class<*>>(Int::class.java),
            )
          }
          (method as Method).invoke(null, *args) as Char
        } catch (e: Throwable) {
          // Rethrows the wrapped cause, so the invoked method's own exception surfaces instead of
          // the reflection wrapper.
          throw e.cause ?: e
        }
        decoded[i2] = charValue
      }
      alphabet = decoded
    }
    // The grid width is produced the same way, from encodedWidth through the same cached method.
    val width: Char = try {
      val args = arrayOf<Any?>(encodedWidth.code)
      var method = ReflectionCache.find(-1364678661)
      if (method == null) {
        val c = TextUtils.getOffsetAfter("", 0).toChar()
        val i2 = 35 - View.resolveSizeAndState(0, 0, 0)
        val i3 = 4965 - Color.red(0)
        val b1: Byte = 0
        val b2 = (b1 - 1).toByte()
        method = ReflectionCache.resolve(
          c,
          i2,
          i3,
          1149456338,
          false,
          methodName(b1, b2.toInt(), (b2 + 1).toByte().toInt()),
          arrayOf<Class<*>>(Int::class.java),
        )
      }
      (method as Method).invoke(null, *args) as Char
    } catch (e: Throwable) {
      throw e.cause ?: e
    }
    // With an odd length, the last character is decoded alone by subtracting shift. For example,
    // length 5 gives pairEnd 4, and pairs (0,1) and (2,3) are handled below.
    val result = CharArray(length)
    val pairEnd: Int
    if (length % 2 != 0) {
      pairEnd = length - 1
      result[pairEnd] = (chars!![pairEnd].code - shift).toChar()
    } else {
      pairEnd = length
    }
    // Pairs are processed only when at least one full pair exists before pairEnd.
    if (pairEnd > 1) {
      val i3 = decodeState + 109
      decodeSeed = i3 % 128
      val i4 = i3 % 2
      state.index = 0
      while (state.index < pairEnd) {
        state.firstChar = chars!![state.index]
        state.secondChar = chars[state.index + 1]
        // When both characters of a pair are equal, each is simply reduced by shift.
        if (state.firstChar == state.secondChar) {
          val i5 = decodeState + 53
          decodeSeed = i5 % 128
          val i6 = i5 % 2
          result[state.index] = (state.firstChar.code - shift).toChar()
          result[state.index + 1] = (state.secondChar.code - shift).toChar()
        } else {
          // The branches below read firstRow, secondRow, firstColumn and secondColumn from state
          // after this call, and the returned int is compared with secondColumn.
          val intValue: Int = try {
            val args = arrayOfNulls<Any>(13)
            args[12] = state
            args[11] = width.code
            args[10] = state
            args[9] = state
            args[8] = width.code
            args[7] = state
            args[6] = state
            args[5] = width.code
            args[4] = state
            args[3] = state
            args[2] = width.code
            args[1] = state
            args[0] = state
            var method = ReflectionCache.find(917655396)
            if (method == null) {
              val c = TextUtils.indexOf("", "", 0, 0).toChar()
              val i5 = 45 - (ViewConfiguration.getPressedStateDuration() shr 16)
              val i6 = 5126 - (ViewConfiguration.getLongPressTimeout() shr 16)
              val b1: Byte = 1
              val b2 = (-b1).toByte()
              method = ReflectionCache.resolve(
                c,
                i5,
                i6,
                -593909939,
                false,
                methodName(b1, b2.toInt(), (b2 + 1).toByte().toInt()),
                arrayOf<Class<*>>(
                  Any::class.java, Any::class.java, Int::class.java, Any::class.java,
                  Any::class.java, Int::class.java, Any::class.java, Any::class.java, Int::class.java,
                  Any::class.java, Any::class.java, Int::class.java, Any::class.java,
                ),
              )
            }
            (method as Method).invoke(null, *args) as Int
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
          // When the result matches secondColumn, the first output comes from a second reflective
          // call's index. The second output comes from cell (secondRow, secondColumn).
          if (intValue == state.secondColumn) {
            val i5 = decodeState + 73
            decodeSeed = i5 % 128
            val i6 = i5 % 2
            val intValue1: Int = try {
              val args = arrayOfNulls<Any>(11)
              args[10] = state
              args[9] = width.code
              args[8] = state
              args[7] = width.code
              args[6] = width.code
              args[5] = state
              args[4] = state
              args[3] = width.code
              args[2] = width.code
              args[1] = state
              args[0] = state
              var method = ReflectionCache.find(-472137171)
              if (method == null) {
                val c = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()
                val i7 = 60 - (ViewConfiguration.getTapTimeout() shr 16)
                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                method = ReflectionCache.resolve(
                  c,
                  i7,
                  1573 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                  166734340,
                  false,
                  "",
                  arrayOf<Class<*>>(
                    Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                    Any::class.java, Any::class.java, Int::class.java, Int::class.java, Any::class.java,
                    Int::class.java, Any::class.java,
                  ),
                )
              }
              (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
              throw e.cause ?: e
            }
            val i7 = state.secondRow * width.code + state.secondColumn
            result[state.index] = alphabet!![intValue1]
            result[state.index + 1] = alphabet[i7]
          } else if (state.firstRow == state.secondRow) {
            val i5 = decodeSeed + 109
            decodeState = i5 % 128
            val i6 = i5 % 2
            state.firstColumn = (state.firstColumn + width.code - 1) % width.code
            state.secondColumn = (state.secondColumn + width.code - 1) % width.code
            val i7 = state.firstRow * width.code + state.firstColumn
            val i8 = state.secondRow * width.code + state.secondColumn
            result[state.index] = alphabet!![i7]
            result[state.index + 1] = alphabet[i8]
          } else {
            val i5 = state.firstRow * width.code + state.secondColumn
            val i6 = state.secondRow * width.code + state.firstColumn
            result[state.index] = alphabet!![i5]
            result[state.index + 1] = alphabet[i6]
          }
        }
        state.index += 2
      }
    }
    // This final pass covers every position, including the odd tail. For example, 'A' (0x41)
    // becomes 0x41 xor 0x359a = 0x35db.
    var i3 = 0
    while (i3 < length) {
      val i4 = decodeState + 31
      decodeSeed = i4 % 128
      val i5 = decodeSeed
      val i6 = i4 % 2
      result[i3] = (result[i3].code xor 0x359a).toChar()
      i3++
      val i7 = i5 + 3
      decodeState = i7 % 128
      val i8 = i7 % 2
    }
    // The result is returned through the array slot, so callers cast out[0] to String.
    out[0] = String(result)
  }

  /**
   * Sets the alphabet and encoded width that decode reads. init calls this before any decode.
   */
  internal fun initAlphabet() {
    alphabet = charArrayOf()
    encodedWidth = '\u107d'
  }

  /**
   * Builds a string of i1 * 3 + 1 bytes. The first byte is 122 - b * 57, plus i + 4 when the table
   * is null. Each later byte adds methodNameBytes at a rising index, starting at i + 5, to the
   * running value. ISO-8859-1 then maps each byte to exactly one character.
   */
  private fun methodName(b: Byte, i: Int, i1: Int): String {
    val i2 = i1 * 3
    val bs = methodNameBytes
    var i3 = i + 4
    var i4 = 122 - b * 57
    val bs1 = ByteArray(i2 + 1)
    var i5: Int
    if (bs == null) {
      i4 += i3
      i5 = 0
    } else {
      i5 = 0
    }
    while (true) {
      bs1[i5] = i4.toByte()
      if (i5 == i2) {
        return String(bs1, Charsets.ISO_8859_1)
      }
      i3++
      i5++
      i4 = bs!![i3] + i4
    }
  }

  /**
   * Fills the table methodName reads. init calls this first, so the table is in place before any
   * name is built.
   */
  internal fun initMethodNameBytes() {
    methodNameBytes = byteArrayOf()
    methodNameKey = 212
  }

}
