/*
 * Suspending contract that registers an email with optional data and an attempt number.
 */
package io.unico.sdk.capture

interface RegistrationRepository {
    suspend fun register(email: String, data: String?, attempt: Int)
}
