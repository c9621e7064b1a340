package io.unico.sdk.capture

/** The source that DefaultSourceBinding binds. */
interface BoundSource
