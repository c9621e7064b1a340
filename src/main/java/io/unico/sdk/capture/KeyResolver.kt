/*
 * Resolves a string key to a value of any type, or null.
 */
package io.unico.sdk.capture

interface KeyResolver {
    fun resolve(key: String): Any?
}
