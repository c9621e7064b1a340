package io.unico.sdk.capture

/** The source an [AutofillVirtualStructure] is built on. */
interface AutofillVirtualStructureSource
