/*
 * Adapts a SuspendProvider of LoadResult to the Loader interface by forwarding each load call to
 * it.
 */
package io.unico.sdk.capture

public class DelegatingLoader(private val delegate: SuspendProvider<LoadResult>) : Loader {

    override suspend fun load(): LoadResult = delegate.load()
}
