package io.unico.sdk.capture

/** The primary and secondary strings a [StringResolver] resolves. */
interface ResolveInput {
    fun primary(): String

    fun secondary(): String
}
