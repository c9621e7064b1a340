/*
 * Holds the streamURL value that Gson reads from JSON, with a getter, a text form and value
 * equality. Like ProductionKeyData, each accessor steps the companion's shared evenCounter and
 * oddCounter modulo 128 and branches on their parity. toString places the URL between a decoded
 * prefix and a closing parenthesis. The prefix comes from decode, which reads a slice of
 * encodedChars and runs each character through two reflectively resolved helpers, then hands a
 * CharDecodeState to a third.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

class StreamUrlData {
   /**
    * Gson fills this from the streamURL JSON key; it is null until then.
    */
   @SerializedName("streamURL")
   private var streamUrl: String? = null

   fun getStreamUrl(): String? {
      // Worked from oddCounter 1: step is 50, which is even, so the else branch reads the field;
      // next is 122, also even, so the value is returned and evenCounter ends at 122.
      val counter = oddCounter
      val step = counter + 49
      evenCounter = step % 128
      val value: String?
      if (step % 2 != 0) {
         value = streamUrl
         90 / 0
      } else {
         value = streamUrl
      }
      val next = counter + 121
      evenCounter = next % 128
      if (next % 2 != 0) {
         throw NullPointerException()
      }
      return value
   }

   override fun toString(): String {
      val start = TextUtils.indexOf("", "")
      // Any touch slop below 256 shifts to 0, which leaves the key at 4356.
      val key = (4356 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar()
      // Color.rgb(0, 0, 0) is opaque black, 0xFF000000, which is -16777216 as an Int, so length
      // comes to 29.
      val length = Color.rgb(0, 0, 0) + 16777245
      val out = arrayOfNulls<Any>(1)
      decode(start, key, length, out)
      // A null streamUrl appears as the text null between the prefix and the closing parenthesis.
      val text = (out[0] as String).intern() + streamUrl + ")"
      val step = oddCounter + 27
      evenCounter = step % 128
      if (step % 2 != 0) {
         throw NullPointerException()
      }
      return text
   }

   override fun equals(other: Any?): Boolean {
      val counter = oddCounter
      evenCounter = (counter + 103) % 128
      if (this === other) {
         evenCounter = (counter + 55) % 128
         return true
      }
      if (other !is StreamUrlData) return false

      // Kotlin's null-aware != treats two null URLs as equal.
      if (streamUrl != other.streamUrl) {
         oddCounter = (evenCounter + 61) % 128
         return false
      }

      return true
   }

   override fun hashCode(): Int {
      oddCounter = (evenCounter + 5) % 128
      // Unlike ProductionKeyData.hashCode, this one needs streamUrl to be set: the !! throws
      // NullPointerException when it is null.
      val hash = streamUrl!!.hashCode()
      oddCounter = (evenCounter + 109) % 128
      return hash
   }

   companion object {
      private val methodNameBytes: ByteArray? = byteArrayOf()
      private val methodNameSeed: Int = 246
      private var decodeEvenCounter: Int = 0
      private var decodeOddCounter: Int = 1
      private var evenCounter: Int = 0
      private var oddCounter: Int = 1
      private val encodedChars: CharArray = charArrayOf()
      /**
       * Passed unchanged, together with each character's mapped value and position, to the helper
       * cached under -695301508.
       */
      private val decodeKey: Long = -1579429339745968188L

      // Decodes `length` characters of encodedChars starting at `offset`, using reflectively resolved helpers.
      private fun decode(offset: Int, key: Char, length: Int, out: Array<Any?>) {
         // One CharDecodeState is passed twice to the stepping helper; the loops read its position
         // but never advance it themselves.
         val state = CharDecodeState()
         val values = LongArray(length)
         state.position = 0
         // Updated once before the loop, unlike ProductionKeyData.decode, which updates its
         // counter on every character.
         decodeEvenCounter = (decodeOddCounter + 31) % 128
         while (state.position < length) {
            val position = state.position
            // Each character is first mapped to a long by one helper, then combined with its
            // position, decodeKey and the key's code by a second helper.
            val encoded = encodedChars[offset + position]
            val mixed = try {
               // resolve runs only when findCached returns null for this id; otherwise the cached
               // method is invoked directly.
               var method: Any? = MethodResolver.findCached(-1810219144)
               if (method == null) {
                  val threadTime = SystemClock.currentThreadTimeMillis()
                  method = MethodResolver.resolve(
                     (1 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toChar(),
                     49 - (KeyEvent.getMaxKeyCode() shr 16),
                     (ViewConfiguration.getEdgeSlop() shr 16) + 6171,
                     2117195601, false, "", arrayOf<Class<*>>(Int::class.java)
                  )
               }
               (method as Method).invoke(null, encoded.code) as Long
            } catch (e: Throwable) {
               // When a cause exists, the helper's own exception is rethrown in place of the
               // reflective wrapper.
               throw e.cause ?: e
            }
            val transformed = try {
               var method: Any? = MethodResolver.findCached(-695301508)
               if (method == null) {
                  method = MethodResolver.resolve(
                     (12150 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar(),
                     Color.rgb(0, 0, 0) + 16777273,
                     MotionEvent.axisFromString("") + 4192,
                     1017471573, false, methodName(0, 0, 1),
                     arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                  )
               }
               (method as Method).invoke(null, mixed, position.toLong(), decodeKey, key.code) as Long
            } catch (e: Throwable) {
               throw e.cause ?: e
            }
            values[position] = transformed
            try {
               var method: Any? = MethodResolver.findCached(-1205485504)
               if (method == null) {
                  val realtime = SystemClock.elapsedRealtimeNanos()
                  method = MethodResolver.resolve(
                     (Color.rgb(0, 0, 0) + 16777216).toChar(),
                     View.resolveSize(0, 0) + 42,
                     5043 - (if (realtime < 0L) -1 else if (realtime == 0L) 0 else 1),
                     1376659561, false, methodName(0, 0, 0),
                     arrayOf<Class<*>>(Any::class.java, Any::class.java)
                  )
               }
               (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
               throw e.cause ?: e
            }
         }
         val chars = CharArray(length)
         state.position = 0
         // Second pass: each long is narrowed to its low 16 bits as a Char, and position steps
         // through the same helper.
         while (state.position < length) {
            // Worked for a first call with non-zero length: decodeEvenCounter is 32, so
            // decodeOddCounter becomes 73; with length 0 this line never runs and the counter is
            // left unchanged.
            decodeOddCounter = (decodeEvenCounter + 41) % 128
            chars[state.position] = values[state.position].toInt().toChar()
            try {
               var method: Any? = MethodResolver.findCached(-1205485504)
               if (method == null) {
                  val minVolume = AudioTrack.getMinVolume()
                  method = MethodResolver.resolve(
                     (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar(),
                     42 - (KeyEvent.getMaxKeyCode() shr 16),
                     5042 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                     1376659561, false, methodName(0, 0, 0),
                     arrayOf<Class<*>>(Any::class.java, Any::class.java)
                  )
               }
               (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
               throw e.cause ?: e
            }
         }
         // The string goes back through out[0], and toString interns it.
         out[0] = String(chars)
      }

      // Builds the name of a reflectively resolved helper from methodNameBytes.
      private fun methodName(offset: Int, size: Byte, seed: Byte): String {
         // Unlike the other class's version, the result has 1 - size * 3 bytes, so size must be 0
         // or negative; size -1 gives four bytes and an end of 3.
         val scaled = size * 3
         var index = 4 - offset * 3
         val source = methodNameBytes
         // The running value starts at 116 - seed, and each later byte subtracts the next source
         // byte.
         var current = 116 - seed
         val result = ByteArray(1 - scaled)
         val end = 0 - scaled
         var position: Int
         if (source == null) {
            val next = index + 1
            current = -index + end
            index = next
            position = 0
         } else {
            position = 0
         }
         // With size 0, end is 0, so the first write returns a one-byte name without touching
         // methodNameBytes; otherwise the first byte read is at 4 - offset * 3.
         while (true) {
            result[position] = current.toByte()
            if (position == end) {
               // Bytes are masked to the range 0 to 255 before they become chars.
               return String(CharArray(result.size) { i: Int -> (result[i].toInt() and 0xff).toChar() })
            }
            position++
            val b = source!![index]
            index++
            current = -b + current
         }
      }
   }
}
