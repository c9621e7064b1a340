/*
 * Wraps one nullable key string and gives it value equality, hashing, a single-entry map form and
 * a text form. The map key and the text prefix are not written as literals; toMap and toString
 * each call the companion's decode routine to build them from charTable, then intern the result.
 * decode produces its characters through three helper methods fetched from MethodCache by id, and
 * decodeName builds the names passed in when a method has to be resolved. Every public method also
 * updates callBase and callState, which live in the companion and are therefore shared by all
 * instances.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

/**
 * Holds the key that toMap stores as the map value and that equals and hashCode compare.
 */
class KeyPayload(
   private val key: String?,
   ) {
   fun toMap(): Map<String, Any?> {
      // The modulo keeps callState in 0..127; for example, callBase 1 gives (1 + 109) % 128 = 110.
      val first = callBase + 109
      callState = first % 128
      val result = arrayOfNulls<Any>(1)
      // The empty-string helpers evaluate to offset 0, seed char 0 and length 10, so decode reads
      // ten charTable entries from index 0 and writes the string into result[0].
      decode(
         TextUtils.indexOf("", "", 0),
         TextUtils.getTrimmedLength("").toChar(),
         TextUtils.getOffsetAfter("", 0) + 10,
         result
      )
      // The interned decoded text becomes the only key; a null key still yields one entry, with a
      // null value.
      val map = mapOf((result[0] as String).intern() to key)
      val second = callBase + 97
      callState = second % 128
      return map
   }

   override fun equals(other: Any?): Boolean {
      var step = callState
      val next = step + 45
      callBase = next % 128
      if (next % 2 == 0) {
         throw NullPointerException()
      }
      // The identity check returns true before any field is compared.
      if (this === other) {
         step += 69
         callBase = step % 128
         if (step % 2 == 0) {
            throw NullPointerException()
         }
         return true
      }
      // A null other, or an object of any other type, fails the is check and returns false.
      if (other !is KeyPayload) {
         return false
      }
      // Kotlin == on nullable strings treats two null keys as equal.
      if (key != other.key) {
         val last = callBase + 99
         callState = last % 128
         return false
      }
      return true
   }

   override fun hashCode(): Int {
      val sum = callBase + 69
      var step = sum % 128
      callState = step
      val value = key
      // A null key hashes to 0, so two payloads that equals accepts also hash alike.
      if (value == null) {
         step += 35
         callBase = step % 128
         return 0
      }
      return value.hashCode()
   }

   override fun toString(): String {
      val result = arrayOfNulls<Any>(1)
      // These arguments evaluate to offset 10 and length 17, because indexOf of '0' in an empty
      // string is -1; the seed is 13839 whenever the key repeat delay is below 65536.
      decode(
         KeyEvent.normalizeMetaState(0) + 10,
         ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 13839).toChar(),
         16 - TextUtils.indexOf("", '0', 0, 0),
         result
      )
      // A null key is printed as null between the decoded prefix and the closing parenthesis.
      val text = (result[0] as String).intern() + key + ")"
      val next = callBase + 15
      callState = next % 128
      if (next % 2 != 0) {
         throw NullPointerException()
      }
      return text
   }

   companion object {
      /**
       * decodeName adds one entry from this table to its running value for each output byte after
       * the first.
       */
      private var nameTable: ByteArray? = byteArrayOf()

      /**
       * decodeName uses only the low three bits of this value, as its offset argument.
       */
      private var nameSeed: Int = 41

      private var loopBase: Int = 0

      private var loopState: Int = 1

      private var callState: Int = 0

      private var callBase: Int = 1

      private var charTable: CharArray = charArrayOf()

      /**
       * Passed unchanged to the mix helper for every character.
       */
      private var mixKey: Long = 1146454014379538447L

      // Decodes a string from the character table, using reflectively resolved helpers for each step.
      private fun decode(offset: Int, seed: Char, length: Int, result: Array<Any?>) {
         // Neither loop increments index itself, so each pass depends on the advance helper, which
         // receives this state object twice, to move it forward.
         val state = DecodeState()
         val values = LongArray(length)
         state.index = 0
         try {
            while (state.index < length) {
               val position = state.index
               val encoded = charTable[offset + position]

               // Each helper is first fetched from MethodCache by id; resolve is called with its
               // name and parameter types only when that lookup returns null.
               var unmask = MethodCache.lookup(-1810219144)
               if (unmask == null) {
                  unmask = MethodCache.resolve(
                     (Process.getGidForName("") + 1).toChar(),
                     49 - Color.blue(0),
                     6171 - View.MeasureSpec.getSize(0),
                     2117195601,
                     false,
                     "",
                     arrayOf<Class<*>>(Int::class.java)
                  )
               }
               val unmasked = (unmask as Method).invoke(null, encoded.code) as Long

               var mix = MethodCache.lookup(-695301508)
               if (mix == null) {
                  val first: Byte = 0
                  val second = (first - 1).toByte()
                  mix = MethodCache.resolve(
                     (12150 - TextUtils.indexOf("", "", 0)).toChar(),
                     (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 57,
                     ImageFormat.getBitsPerPixel(0) + 4192,
                     1017471573,
                     false,
                     decodeName(first, second.toInt(), (second + 1).toByte()),
                     arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                  )
               }
               // Each long depends on the unmasked table entry, its position, mixKey and the seed,
               // so the same offset with different seeds produces different text.
               values[position] = (mix as Method).invoke(null, unmasked, position.toLong(), mixKey, seed.code) as Long

               var advance = MethodCache.lookup(-1205485504)
               if (advance == null) {
                  val first = (nameSeed and 7).toByte()
                  val second = (-first).toByte()
                  advance = MethodCache.resolve(
                     (ViewConfiguration.getTouchSlop() shr 8).toChar(),
                     42 - View.MeasureSpec.getSize(0),
                     (ViewConfiguration.getPressedStateDuration() shr 16) + 5042,
                     1376659561,
                     false,
                     decodeName(first, second.toInt(), (second + 1).toByte()),
                     arrayOf<Class<*>>(Any::class.java, Any::class.java)
                  )
               }
               (advance as Method).invoke(null, state, state)
            }

            // The second pass keeps the low 16 bits of each long as one char.
            val chars = CharArray(length)
            state.index = 0
            while (state.index < length) {
               chars[state.index] = values[state.index].toInt().toChar()

               var advance = MethodCache.lookup(-1205485504)
               if (advance == null) {
                  val uptimeMillis = SystemClock.uptimeMillis()
                  val sign = if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1
                  val first = (nameSeed and 7).toByte()
                  val second = (-first).toByte()
                  advance = MethodCache.resolve(
                     (Process.myPid() shr 22).toChar(),
                     43 - sign,
                     (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 5042,
                     1376659561,
                     false,
                     decodeName(first, second.toInt(), (second + 1).toByte()),
                     arrayOf<Class<*>>(Any::class.java, Any::class.java)
                  )
               }
               (advance as Method).invoke(null, state, state)

               val step = loopBase + 11
               loopState = step % 128
            }

            val text = String(chars)
            val step = loopBase + 77
            loopState = step % 128
            if (step % 2 == 0) {
               throw NullPointerException()
            }
            result[0] = text
         } catch (e: Throwable) {
            // Reflective calls wrap a helper's failure, so rethrowing the cause surfaces the
            // helper's own exception; a Throwable with no cause is rethrown as is.
            throw e.cause ?: e
         }
      }

      @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN", "DEPRECATION")
      private fun decodeName(offset: Byte, start: Int, count: Byte): String {
         // With count 0, as in every call from decode, length is 1 and the loop returns after
         // writing one byte without reading the table.
         val length = count * 3 + 1
         val table = nameTable
         var value = offset + 115
         var index = start + 4
         val out = ByteArray(length)
         var position: Int
         // With no table, the first byte is length + index instead of offset + 115.
         if (table == null) {
            value = length + index
            position = 0
         } else {
            position = 0
         }
         while (true) {
            index++
            val next = position + 1
            out[position] = value.toByte()
            if (next == length) {
               // The deprecated hibyte constructor with 0 maps each byte's low 8 bits directly to
               // a char, with no charset involved.
               return java.lang.String(out, 0).toString()
            }
            // Every byte after the first adds the next table entry to the running value.
            value += table!![index]
            position = next
         }
      }
   }
}
