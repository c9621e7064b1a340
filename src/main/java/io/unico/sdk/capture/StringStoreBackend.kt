package io.unico.sdk.capture

/** The backend that DelegatingStringStore hands on to. */
interface StringStoreBackend {
    fun save(tag: String, msg: String)

    fun fetch(tag: String): String
}
