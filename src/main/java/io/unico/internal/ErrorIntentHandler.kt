package io.unico.internal

/** The error handler that ErrorIntentProvider creates with the SDK's journal; its callers read no member. */
internal class ErrorIntentHandler(private val journal: EventJournal)
