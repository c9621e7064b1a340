package io.unico.internal

/** Holds the running session's configuration (CrashHandler reads it through [dispatch]; null while none is set). */
internal object ConfigurationHolder {

    @Volatile
    var current: SessionConfiguration? = null

    /** Gives the current configuration. */
    @JvmStatic
    fun dispatch(a: Int, args: Array<Any?>, b: Int, c: Int, d: Int, e: Int, f: Int): Any? = current
}
