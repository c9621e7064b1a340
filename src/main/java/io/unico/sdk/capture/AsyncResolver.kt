/*
 * Resolves an endpoint string to a value of any type, suspending until it is done.
 */
package io.unico.sdk.capture

interface AsyncResolver {
    suspend fun resolve(endpoint: String): Any?
}
