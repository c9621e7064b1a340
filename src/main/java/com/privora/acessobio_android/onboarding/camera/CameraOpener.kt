/*
 * Opens the selfie camera for an iAcessoBioSelfie by invoking, through reflection, a method
 * resolved at runtime, with the lifecycle owner as the receiver. Both open overloads funnel into
 * invokeOpen. The overload without customization passes null in its place. The method comes from
 * ReflectionLoader's cache and is only loaded on a miss, using a name built by decodeName.
 * Reflection failures are unwrapped so callers see the underlying exception.
 */
package com.privora.acessobio_android.onboarding.camera

import androidx.lifecycle.LifecycleOwner

import com.privora.acessobio_android.iAcessoBioSelfie

import io.unico.sdk.capture.ReflectionLoader

import java.lang.reflect.Method

class CameraOpener(
    private val lifecycleOwner: LifecycleOwner
) : UnicoCheckCameraOpener.Camera {
    override fun open(unicoCheckCamera: iAcessoBioSelfie) {
        invokeOpen(unicoCheckCamera, null)
    }

    override fun open(unicoCheckCamera: iAcessoBioSelfie, customization: String) {
        invokeOpen(unicoCheckCamera, customization)
    }

    // Resolves the hidden open method (cached when possible) and invokes it, rethrowing the underlying cause.
    private fun invokeOpen(unicoCheckCamera: iAcessoBioSelfie, customization: String?) {
        try {
            var method = ReflectionLoader.cachedMethod(949828802)
            if (method == null) {
                val seed = (encodedStrings[8] - 1).toByte()
                method = ReflectionLoader.loadMethod(
                    49_227.toChar(), 53, 1_216, -759769877, false,
                    decodeName(seed.toInt(), seed, seed),
                    arrayOf<Class<*>>(iAcessoBioSelfie::class.java, String::class.java)
                )
            }
            (method as Method).invoke(lifecycleOwner, unicoCheckCamera, customization)
        } catch (e: Throwable) {
            // Reflection wraps exceptions thrown by the target, so the cause is rethrown to
            // surface the original error; e itself is rethrown when it has no cause.
            throw e.cause ?: e
        }
    }

    companion object {
        private val encodedStrings: ByteArray = byteArrayOf()

        // Rebuilds an obfuscated method name from the encoded byte table.
        private fun decodeName(seed: Int, start: Byte, position: Byte): String {
            var index = 3 - position * 3
            // The output length follows from seed: for example, seed 2 gives 17 - 8 = 9 bytes.
            val length = 17 - seed * 4
            var value = start * 4 + 65
            val bytes = ByteArray(length)
            var i = 0
            while (true) {
                index++
                bytes[i] = value.toByte()
                if (++i == length) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                // The first byte is written before any table entry is read; each later byte is the
                // previous value minus the entry at the advanced index, minus 3.
                value = value - encodedStrings[index] - 3
            }
        }
    }
}
