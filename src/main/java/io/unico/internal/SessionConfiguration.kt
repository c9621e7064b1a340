package io.unico.internal

/** The configuration of the running session that CrashHandler reports a crash with: its [code] and [timestamp]. */
internal class SessionConfiguration(val code: Int?, val timestamp: Long?)
