/*
 * Supplies the CaptureComponent registered in ServiceRegistry through the shared INSTANCE, and
 * throws NotImplementedError when none is registered. The error message ends with text from
 * decrypt. decrypt permutes its input with CharPermuter, then rewrites each char after the first
 * four using two methods fetched from MethodCache. decodeName builds the names passed to
 * MethodCache.resolve from keyBytes. Both helpers read the companion fields keyBytes and
 * cipherKey.
 */
package io.unico.sdk.capture

import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import kotlin.NotImplementedError
import java.lang.reflect.Method

/**
 * The constructor is private, so INSTANCE is the only instance.
 */
internal class ShortcutsProvider private constructor() : () -> CaptureComponent {
    companion object {
      private var keyBytes: ByteArray? = byteArrayOf()
      private var cipherKey: Long = 3114528613289162737

      @JvmField
      val INSTANCE = ShortcutsProvider()

        // Decodes an obfuscated string literal through reflectively resolved helpers.
        private fun decrypt(encoded: String?, offset: Int): String {
          val chars = encoded?.toCharArray()
          val state = DecodeState()
          val buffer = CharPermuter.permute(cipherKey xor 0xB49B19D8221B95A1uL.toLong(), chars, offset)
          state.position = 4
          while (state.position < buffer.size) {
                  // step counts rewritten chars from zero, so position 4 gives step 0.
                  state.step = state.position - 4
                  val index = state.position
                  // Each char is XORed with one of the first four chars, chosen by position modulo
                  // 4; position 6 pairs with buffer[2].
                  val mixed = (buffer[state.position].code xor buffer[state.position % 4].code).toLong()
                  val step = state.step.toLong()
                  val key = cipherKey
                  val decoded: Char
                  try {
                      // The Method is cached under a fixed id and is resolved only on a cache
                      // miss.
                      var method: Any? = MethodCache.lookup(661765659)
                      if (method == null) {
                          val first = (-keyBytes!![3]).toByte()
                          val second = (first - 1).toByte()
                          method = MethodCache.resolve(
                              View.getDefaultSize(0, 0).toChar(),
                              (ViewConfiguration.getEdgeSlop() shr 16) + 43,
                              TextUtils.getOffsetAfter("", 0) + 4491,
                              -849717710, false,
                              decodeName(first.toShort(), second.toInt(), second.toShort()),
                              arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE))
                      }
                      decoded = (method as Method).invoke(null, mixed, step, key) as Char
                  } catch (e: Throwable) {
                      // Rethrows the cause, so callers see the invoked method's own exception
                      // rather than the reflection wrapper.
                      throw e.cause ?: e
                  }
                  buffer[index] = decoded
                  // Nothing else in the loop changes state.position, so the loop ends only if this
                  // call advances it.
                  try {
                      var method: Any? = MethodCache.lookup(588104374)
                      if (method == null) {
                          val first = (keyBytes!![3] + 1).toByte()
                          val second = first
                          method = MethodCache.resolve(
                              (35722 - TextUtils.indexOf("", "")).toChar(),
                              47 - (ViewConfiguration.getEdgeSlop() shr 16),
                              4362 - TextUtils.indexOf("", "", 0),
                              -920245601, false,
                              decodeName(first.toShort(), second.toInt(), second.toShort()),
                              arrayOf<Class<*>>(Any::class.java, Any::class.java))
                      }
                      (method as Method).invoke(null, state, state)
                  } catch (e: Throwable) {
                      throw e.cause ?: e
                  }
            }
          // The first four chars are dropped, so a 10-char buffer yields a 6-char string.
          return String(buffer, 4, buffer.size - 4)
         }

        private fun decodeName(seed: Short, start: Int, count: Short): String {
          var value = seed * 51 + 67
          val source = keyBytes
          // With count 2 the name is 7 bytes long. The first byte is seed*51+67, and each later
          // byte is the previous one minus the next keyBytes entry.
          val length = count * 3 + 1
          var index = 4 - start * 4
          val out = ByteArray(length)
          var written = 0
          if (source == null) {
              value = length + -index
              index++
          }
          while (true) {
              val next = written + 1
              out[written] = value.toByte()
              if (next == length) {
                  // One char per byte with a zero high byte.
                  return String(CharArray(length) { (out[it].toInt() and 0xFF).toChar() })
              }
              value += -source!![index]
              index++
              written = next
          }
        }

    }

    override fun invoke(): CaptureComponent {
      // When no component is registered, this throws with the simple class name followed by the
      // decoded suffix as its message.
      val registered = ServiceRegistry.find(CaptureComponent::class)
          ?: throw NotImplementedError(CaptureComponent::class.simpleName + decrypt("",
              ViewConfiguration.getDoubleTapTimeout() shr 16).intern())
      return registered as CaptureComponent
    }
}
