package io.unico.sdk.capture

/** The source an [AutofillStructure] is built on. */
interface AutofillStructureSource
