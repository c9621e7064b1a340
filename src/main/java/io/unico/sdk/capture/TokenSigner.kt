package io.unico.sdk.capture

import com.nimbusds.jose.JWSAlgorithm
import com.nimbusds.jose.JWSHeader
import com.nimbusds.jose.JWSObject
import com.nimbusds.jose.Payload
import com.nimbusds.jose.crypto.MACSigner

abstract class TokenSigner {
    companion object {
        /** Signs [payload] as an HS256 JWS with the secret [value]; returns null if signing fails. */
        @JvmStatic
        protected fun signPayload(value: String, payload: Map<String, Any>): String? {
            return try {
                val jwsObject = JWSObject(JWSHeader(JWSAlgorithm.HS256), Payload(payload))
                jwsObject.sign(MACSigner(value))

                jwsObject.serialize()
            } catch (ex: Exception) {
                null
            }
        }
    }
}
