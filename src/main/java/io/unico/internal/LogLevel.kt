package io.unico.internal

/** How much the journal accepts: errors only, errors and events, or everything. */
enum class LogLevel {
    ERROR, EVENT, LOG;

    /** True when an entry of [level] is accepted at this level. */
    fun allows(level: LogLevel): Boolean = level.ordinal <= ordinal
}
