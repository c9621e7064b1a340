/*
 * Provides device information through a suspend call and wires its dependencies through
 * ServiceLocator. Construction loads a module that registers DeviceDataSource and
 * DeviceDataRepository with factory and SecurityGetDeviceCase with single, each built from the
 * given context. getDeviceInfo switches to the dispatcher (IO by default) and calls the lazily
 * resolved use case, so the module registered in init is in place before the first lookup.
 * decodeMessage builds the text appended to the NotImplementedError raised when no use case is
 * registered. It maps each character through a reflected method, then rotates the result and can
 * reverse it.
 */
package com.privora.acessobio_android.onboarding.unicoSecuritySDK

import android.content.Context

import com.privora.acessobio_android.onboarding.unicoSecuritySDK.dto.DeviceInfoResult

import io.unico.sdk.capture.CipherState
import io.unico.sdk.capture.DeviceDataRepository
import io.unico.sdk.capture.DeviceDataSource
import io.unico.sdk.capture.ReflectionLoader
import io.unico.sdk.capture.SecurityGetDeviceCase
import io.unico.sdk.capture.ServiceLocator
import io.unico.sdk.capture.ModuleDefinition

import java.lang.reflect.Method

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

public class UnicoSecuritySDK(
    context: Context,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) {

    /**
     * Resolved on first access only, after init has loaded the module; later accesses reuse that
     * value. If the locator returns null, the error names the class followed by the decoded
     * message.
     */
    private val securityGetDeviceCase: SecurityGetDeviceCase by lazy {
        val service = ServiceLocator.get(SecurityGetDeviceCase::class)
            ?: throw NotImplementedError(SecurityGetDeviceCase::class.simpleName + decodeMessage(9, "", 28, true, 174))
        service as SecurityGetDeviceCase
    }

    public suspend fun getDeviceInfo(): DeviceInfoResult = withContext(dispatcher) {
        // Calls the use case as a function, so it runs on the dispatcher's thread and its result
        // becomes the return value.
        securityGetDeviceCase()
    }

    init {
        // Each registration lambda captures the constructor's context, so the registered types are
        // built with that same context.
        ServiceLocator.loadModules(mutableListOf(ModuleDefinition { registerServices(context) }))
    }

    private companion object {
        private const val CIPHER_KEY = 1068980586
        private val encodedNames: ByteArray = byteArrayOf()

        private fun registerServices(context: Context): Unit {
            ServiceLocator.factory(DeviceDataSource::class) { DeviceDataSource(context) }

            ServiceLocator.factory(DeviceDataRepository::class) {
                DeviceDataRepository()
            }

            ServiceLocator.single(SecurityGetDeviceCase::class) {
                SecurityGetDeviceCase(context)
            }
        }

        // Decodes an obfuscated message: shifts each char, maps it through a hidden method, then rotates and optionally reverses.
        private fun decodeMessage(shift: Int, encoded: String, length: Int, reverse: Boolean, offset: Int): String {
            val chars = encoded.toCharArray()
            val state = CipherState()
            // Declared var because the reverse branch replaces it with a new array.
            var decoded = CharArray(length)
            state.index = 0
            while (state.index < length) {
                state.current = chars[state.index]
                // The offset is added to the raw code before mapping: for example, offset 174 and
                // code 10 give 184.
                decoded[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val encodedChar = decoded[position]
                decoded[position] = try {
                    var method = ReflectionLoader.cachedMethod(-800889433)
                    if (method == null) {
                        method = ReflectionLoader.loadMethod(
                            0.toChar(), 61, 1450, 979930510, false, "",
                            arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, encodedChar.code, CIPHER_KEY) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The loop never increments state.index itself, so it ends only through
                // advanceState.
                advanceState(state)
            }
            if (shift > 0) {
                state.shift = shift
                val copy = CharArray(length)
                System.arraycopy(decoded, 0, copy, 0, length)
                // Together with the next copy, this rotates left by shift. For example, with
                // length 5 and shift 2, "abcde" becomes "cdeab": copy[0..1] fills slots 3 and 4,
                // and copy[2..4] fills slots 0 to 2. This requires shift to be at most length.
                System.arraycopy(copy, 0, decoded, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, decoded, 0, length - state.shift)
            }
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    // Mirrors the position, so index 0 takes the last character.
                    reversed[state.index] = decoded[length - state.index - 1]
                    advanceState(state)
                }
                decoded = reversed
            }
            return String(decoded)
        }

        // Moves the cipher state to the next position through a hidden method.
        private fun advanceState(state: CipherState) {
            try {
                var method = ReflectionLoader.cachedMethod(470427367)
                if (method == null) {
                    method = ReflectionLoader.loadMethod(
                        0.toChar(), 57, 3572, -165556530, false, decodeMethodName(0, 0, 0),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Rebuilds an obfuscated method name from the encoded byte table.
        private fun decodeMethodName(offset: Int, count: Int, start: Int): String {
            var position = 3 - offset * 2
            // The size follows from count: for example, count 2 gives 9 bytes.
            val size = count * 4 + 1
            var value = start * 2 + 73
            val bytes = ByteArray(size)
            var i = 0
            while (true) {
                val next = i + 1
                position++
                bytes[i] = value.toByte()
                if (next == size) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                // Each later byte adds the table entry at the advanced position to the previous
                // value. The loop returns as soon as size bytes are filled.
                value += encodedNames[position]
                i = next
            }
        }
    }
}
