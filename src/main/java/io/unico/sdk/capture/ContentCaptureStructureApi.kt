package io.unico.sdk.capture

/** The role that [ContentCaptureStructure] fills. */
interface ContentCaptureStructureApi
