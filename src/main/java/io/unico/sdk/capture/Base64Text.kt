/*
 * Encodes bytes as standard Base64 text on a single line, with no line breaks.
 */
package io.unico.sdk.capture

import android.util.Base64

object Base64Text {
   @JvmStatic
   fun encode(byteArray: ByteArray):String {
      return Base64.encodeToString(byteArray, Base64.NO_WRAP)
   }
}
