package io.unico.sdk.capture

/** The value of a cache entry that its Save*Impl use case puts into the stores; its callers read no member. */
class CacheEntry
