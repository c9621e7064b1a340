package io.unico.sdk.capture

/** A source binding (DefaultSourceBinding). */
interface SourceBinding
