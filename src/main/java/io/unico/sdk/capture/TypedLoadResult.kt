package io.unico.sdk.capture

/** What an EntryLoader gives back once it has loaded a value of type [T]. */
interface TypedLoadResult<T>
