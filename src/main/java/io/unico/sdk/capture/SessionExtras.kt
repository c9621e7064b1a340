package io.unico.sdk.capture

/** What JalvoLiaSessionLauncher hands on with a finished session: attempts, last status and last message, when known. */
class SessionExtras(val attempts: Int?, val lastStatus: Int?, val lastMessage: String?)
