/*
 * Forwards StringStore writes to the backend's save and reads to its fetch, unchanged.
 */
package io.unico.sdk.capture

class DelegatingStringStore(private val delegate: StringStoreBackend) :
    StringStore {

    override fun write(tag: String, msg: String) =
        delegate.save(tag, msg)

    override fun read(tag: String): String =
        delegate.fetch(tag)
}
