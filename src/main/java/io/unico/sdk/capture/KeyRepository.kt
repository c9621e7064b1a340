/*
 * Gives the key entry held under a KeyAlias, such as PUBLIC_KEY.
 */
package io.unico.sdk.capture

interface KeyRepository {
    fun getKey(alias: KeyAlias): KeyEntry
}
