package io.unico.sdk.capture

/** The keys under which the Save*Impl and AddPresenceImpl use cases put their values into each ValueStore. */
enum class StoreKey {
    ATTENDANCE_ID,
    CACHE_ENTRIES,
    MANAGER_CONFIG,
    OVAL_FRAMES,
    OVAL,
    PRESENCES;

    fun key(): String = name
}
