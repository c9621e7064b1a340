package io.unico.sdk.capture

/** An update that a FrameProducer hands to its observers. */
interface FrameUpdate
