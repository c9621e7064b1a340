package io.unico.sdk.capture

/** The source that a [ContentCaptureStructure] is built on. */
interface ContentCaptureStructureSource
