/*
 * Decodes a Base64-encoded string into raw bytes with the Nimbus JOSE Base64 utility.
 */
package io.unico.sdk.capture

import com.nimbusds.jose.util.Base64

internal object EncodedStringDecoder {

	@JvmStatic
	public fun decode(jwt: String): ByteArray {
		return Base64(jwt).decode()
	}

}
