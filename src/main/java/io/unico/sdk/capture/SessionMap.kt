package io.unico.sdk.capture

/** The session map that SessionMapProvider builds: it holds its source and its name. */
class SessionMap(private val source: SessionMapSource, private val name: String)
