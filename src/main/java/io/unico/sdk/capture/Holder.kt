package io.unico.sdk.capture

/** Holds a value of type [T] (VersionHolder). */
interface Holder<T>
