package io.unico.liveness.sdk.logging

/**
 * The journal's logging settings: whether log lines also go to the default log and to the journal file,
 * and the observers that receive each accepted journal entry and each event as JSON.
 */
class OzLogging(
    val allowDefaultLogging: Boolean = false,
    val allowFileLogging: Boolean = false,
    val journalObserver: EventObserver? = null,
    val eventObserver: EventObserver? = null
)
