package io.unico.sdk.capture

/** What a Loader (and DelegatingLoader) gives back once it has loaded. */
class LoadResult
