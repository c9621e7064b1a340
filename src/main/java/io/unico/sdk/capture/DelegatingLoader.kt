package io.unico.sdk.capture

public class DelegatingLoader(private val delegate: SuspendProvider) : SuspendLoader {

    override suspend fun load(): LoadResult = delegate.provide()
}
