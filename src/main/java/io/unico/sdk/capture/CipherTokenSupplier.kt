package io.unico.sdk.capture

internal class CipherTokenSupplier(
    private val owner: CaptureEncryption,
    private var sourceBytes: ByteArray,
    private val keySpec: javax.crypto.spec.SecretKeySpec,
    private val label: String,
) : Function0<String> {

    override operator fun invoke(): String {
        // The owner builds a cipher from the captured bytes and key, set up for encryption
        val cipher = owner.createCipher(sourceBytes, keySpec, javax.crypto.Cipher.ENCRYPT_MODE)
        val kotlinCipher = cipher
        return android.util.Base64.encodeToString(
            kotlinCipher.doFinal(label.toByteArray(Charsets.UTF_8)),
            android.util.Base64.DEFAULT,
        )
    }
}
