package io.unico.liveness.sdk.core.model

/** A media item that a liveness session produces (LivenessFragment hands them back in its result). */
abstract class OzAbstractMedia
