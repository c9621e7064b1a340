package io.unico.sdk.capture

/** Resolves a flag by key, with the value to use when it is not set (HavenSessionProvider asks it whether profiling is on). */
interface ShortcutResolver {
    fun resolveFlag(key: String, defaultValue: Boolean): Boolean?
}
