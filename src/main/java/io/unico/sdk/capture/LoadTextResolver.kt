package io.unico.sdk.capture

/** The text resolver that NonEmptyTextProvider implements: it loads its text, null when there is none. */
interface LoadTextResolver {
    suspend fun loadText(): String?
}
