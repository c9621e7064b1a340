package io.unico.sdk.capture

/** One of the sources that DefaultDependencies holds. */
interface FadingEdgeSource
