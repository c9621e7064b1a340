package io.unico.sdk.capture

/** Resolves a [ResolveInput] to a string, combined or single (DefaultStringResolver). */
interface StringResolver {
    fun resolveCombined(input: ResolveInput): String

    fun resolveSingle(input: ResolveInput): String
}
