/*
 * Holds the productionKeyMobile value that Gson reads from JSON, and gives it a getter, a text
 * form and value equality. Every accessor also moves the companion's evenCounter and oddCounter.
 * These counters are shared by all instances and kept below 128 by the modulo, and the parity of
 * each sum picks which branch runs. toString gets its leading text from decode. decode looks up
 * helper methods in MethodResolver's cache by a numeric id, resolves them only on a miss, and
 * relies on them to advance the position of a KeyedDecodeState.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

class ProductionKeyData {
   /**
    * Gson fills this through the productionKeyMobile JSON key; it stays null when the key is
    * absent or the object is built directly.
    */
   @SerializedName("productionKeyMobile")
   private var productionKeyMobile: ProductionKeyMobile? = null

   fun getProductionKeyMobile(): ProductionKeyMobile? {
      // Worked from the initial evenCounter of 0: step is 37, which is odd, so nothing is thrown;
      // oddCounter becomes 37, the field is returned, and evenCounter ends at 42.
      val step = evenCounter + 37
      var next = step % 128
      oddCounter = next
      if (step % 2 == 0) {
         throw NullPointerException()
      }
      val value = productionKeyMobile
      next += 5
      evenCounter = next % 128
      return value
   }

   override fun toString(): String {
      // The key is offset from 11350 by what TextUtils.indexOf returns; decode hands its result
      // back through out[0] rather than as a return value.
      val key = 11350 - TextUtils.indexOf("", '0', 0, 0)
      val out = arrayOfNulls<Any>(1)
      decode("", key, out)
      // String concatenation renders a null productionKeyMobile as the text null, so toString
      // still produces text for an unset instance.
      val text = (out[0] as String).intern() + productionKeyMobile + ""
      val step = oddCounter + 123
      evenCounter = step % 128
      if (step % 2 != 0) {
         throw NullPointerException()
      }
      return text
   }

   override fun equals(other: Any?): Boolean {
      var counter = oddCounter
      val step = counter + 33
      evenCounter = step % 128
      if (step % 2 != 0) {
         39 / 0
      }
      if (this === other) {
         counter += 71
         evenCounter = counter % 128
         if (counter % 2 != 0) {
            90 / 0
         }
         return true
      }
      // Only another ProductionKeyData can match, and Kotlin classes are final unless opened, so
      // no subclass instance reaches the field check.
      if (other !is ProductionKeyData) return false

      // Field equality defers to ProductionKeyMobile.equals, and Kotlin's null-aware != treats two
      // null fields as equal.
      if (productionKeyMobile != other.productionKeyMobile) {
         val next = oddCounter + 33
         evenCounter = next % 128
         return next % 2 != 0
      }

      return true
   }

   override fun hashCode(): Int {
      oddCounter = (evenCounter + 41) % 128
      // Kotlin's hashCode on a nullable receiver yields 0 for null, so an unset field hashes to 0
      // instead of throwing.
      val hash = productionKeyMobile.hashCode()
      oddCounter = (evenCounter + 43) % 128
      return hash
   }

   companion object {
      /**
       * The bytes that methodName adds up one at a time; with a size argument of 0, none of them
       * are read.
       */
      private val methodNameBytes: ByteArray? = byteArrayOf()
      private val methodNameSeed: Int = 95
      /**
       * decodeEvenCounter and decodeOddCounter track decode calls, while evenCounter and
       * oddCounter track the accessors; all four are static and updated without locking, so
       * concurrent calls can interleave their updates.
       */
      private var decodeEvenCounter: Int = 0
      private var decodeOddCounter: Int = 1
      private var evenCounter: Int = 0
      private var oddCounter: Int = 1
      /**
       * Combined with a second constant, by % in one branch and xor in the other, to reduce each
       * helper result in decode.
       */
      private val decodeKey: Long = -893786244493300339L

      // Decodes `text` with `key`, using reflectively resolved helpers.
      private fun decode(text: String?, key: Int, out: Array<Any?>) {
         val chars: CharArray?
         if (text != null) {
            val step = decodeOddCounter + 49
            decodeEvenCounter = step % 128
            if (step % 2 != 0) {
               text.toCharArray()
               throw NullPointerException()
            }
            chars = text.toCharArray()
         } else {
            chars = null
         }
         // The same state object is passed as both extra arguments to every helper, so all helpers
         // read and write one key and one position.
         val state = KeyedDecodeState()
         state.key = key
         // text must be non-null: a null leaves chars null, and this !! throws
         // NullPointerException.
         val length = chars!!.size
         val values = LongArray(length)
         state.position = 0
         // The loop never advances state.position itself; it relies on the helper cached under
         // 1803544494, invoked after each character, to move it forward, or it would not end.
         while (state.position < chars.size) {
            // decodeOddCounter does not change inside the loop, so step and the chosen branch are
            // the same for every character of one call; on the first call step is 1 + 19 = 20,
            // which is even, so the else branch runs.
            val step = decodeOddCounter + 19
            decodeEvenCounter = step % 128
            if (step % 2 != 0) {
               val position = state.position
               val encoded = chars[state.position]
               val mixed = try {
                  // findCached returns the method stored for this id, or null; only then does
                  // resolve build it from arguments computed from platform calls, where each sign
                  // expression maps its value to -1, 0 or 1.
                  var method: Any? = MethodResolver.findCached(-404186546)
                  if (method == null) {
                     val cpuTime = Process.getElapsedCpuTime()
                     method = MethodResolver.resolve(
                        (26080 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1)).toChar(),
                        53 - Color.blue(0),
                        TextUtils.getOffsetAfter("", 0) + 4589,
                        230912615, false, methodName(0, -1, 0),
                        arrayOf<Class<*>>(Int::class.java, Any::class.java, Any::class.java)
                     )
                  }
                  (method as Method).invoke(null, encoded.code, state, state) as Long
               } catch (e: Throwable) {
                  // Reflection wraps a helper's failure in InvocationTargetException, so its cause
                  // is rethrown to surface the helper's own exception; a failure without a cause
                  // is rethrown as is.
                  throw e.cause ?: e
               }
               // This branch reduces the helper's result with % by the combined constant, while
               // the other branch uses xor, so the branch choice changes every stored value.
               values[position] = mixed % (decodeKey or -0x527A1AC40E7B02BFL)
               try {
                  var method: Any? = MethodResolver.findCached(1803544494)
                  if (method == null) {
                     method = MethodResolver.resolve(
                        (AndroidCharacter.getMirror('0').code - 48).toChar(),
                        52 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                        2114 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                        -2125197433, false, "",
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                     )
                  }
                  (method as Method).invoke(null, state, state)
               } catch (e: Throwable) {
                  throw e.cause ?: e
               }
            } else {
               val position = state.position
               val encoded = chars[state.position]
               val mixed = try {
                  var method: Any? = MethodResolver.findCached(-404186546)
                  if (method == null) {
                     val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                     val cpuTime = Process.getElapsedCpuTime()
                     method = MethodResolver.resolve(
                        ((if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1) + 26078).toChar(),
                        54 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1),
                        4588 - Process.getGidForName(""),
                        230912615, false, methodName(0, -1, 0),
                        arrayOf<Class<*>>(Int::class.java, Any::class.java, Any::class.java)
                     )
                  }
                  (method as Method).invoke(null, encoded.code, state, state) as Long
               } catch (e: Throwable) {
                  throw e.cause ?: e
               }
               values[position] = mixed xor (decodeKey xor -0x527A1AC40E7B02BFL)
               try {
                  var method: Any? = MethodResolver.findCached(1803544494)
                  if (method == null) {
                     val uptime = SystemClock.uptimeMillis()
                     method = MethodResolver.resolve(
                        ((Process.getThreadPriority(0) + 20) shr 6).toChar(),
                        MotionEvent.axisFromString("") + 53,
                        (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1) + 2113,
                        -2125197433, false, "",
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                     )
                  }
                  (method as Method).invoke(null, state, state)
               } catch (e: Throwable) {
                  throw e.cause ?: e
               }
            }
         }
         // Second pass: each stored long is narrowed to Int and then to Char, which keeps only its
         // low 16 bits.
         val decoded = CharArray(length)
         // position is reset to 0 so the same stepping helper can walk the array a second time.
         state.position = 0
         while (state.position < chars.size) {
            decoded[state.position] = values[state.position].toInt().toChar()
            try {
               var method: Any? = MethodResolver.findCached(1803544494)
               if (method == null) {
                  val minVolume = AudioTrack.getMinVolume()
                  method = MethodResolver.resolve(
                     (-1 - TextUtils.indexOf("", '0', 0)).toChar(),
                     52 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                     2113 - MotionEvent.axisFromString(""),
                     -2125197433, false, "",
                     arrayOf<Class<*>>(Any::class.java, Any::class.java)
                  )
               }
               (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
               throw e.cause ?: e
            }
         }
         val result = String(decoded)
         // Worked for a first call on non-empty text: decodeEvenCounter ends at 20, so
         // decodeOddCounter becomes 125.
         decodeOddCounter = (decodeEvenCounter + 105) % 128
         out[0] = result
      }

      // Builds the name of a reflectively resolved helper from methodNameBytes.
      private fun methodName(seed: Short, offset: Int, size: Short): String {
         val source = methodNameBytes
         // last is size * 3 and the result holds last + 1 bytes; with size 0, a single byte is
         // produced and methodNameBytes is never indexed.
         val last = size * 3
         var current = seed * 2 + 108
         var index = offset + 4
         val result = ByteArray(last + 1)
         var position: Int
         if (source == null) {
            position = 0
            current = last + current
         } else {
            position = 0
         }
         // Each round writes the running sum as a byte and stops once position reaches last;
         // otherwise it adds the next source byte. index is advanced first, so the first byte read
         // is at offset + 5.
         while (true) {
            index++
            result[position] = current.toByte()
            if (position == last) {
               // Each byte is masked with 0xff so that values above 127 map to chars 128 to 255
               // rather than to negative codes.
               return String(CharArray(result.size) { i: Int -> (result[i].toInt() and 0xff).toChar() })
            }
            val b = source!![index]
            position++
            current += b
         }
      }
   }
}
