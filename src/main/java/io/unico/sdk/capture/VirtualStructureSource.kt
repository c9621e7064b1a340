package io.unico.sdk.capture

/** The source that VirtualStructure holds. */
interface VirtualStructureSource
