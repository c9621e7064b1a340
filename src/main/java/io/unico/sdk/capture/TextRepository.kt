/*
 * Declares one suspending call that fetches a text as a non-null string.
 */
package io.unico.sdk.capture

interface TextRepository {
    suspend fun fetch(): String
}
