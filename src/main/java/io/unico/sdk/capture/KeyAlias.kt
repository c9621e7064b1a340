package io.unico.sdk.capture

/** The keys that a KeyRepository holds. */
enum class KeyAlias {
    PUBLIC_KEY
}
