package io.unico.internal

/** The server connection that ApiConnectionProvider creates with the SDK's journal; its callers read no member. */
internal class ApiConnection(private val journal: EventJournal)
