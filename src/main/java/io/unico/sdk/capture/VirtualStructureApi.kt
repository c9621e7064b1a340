package io.unico.sdk.capture

/** The type VirtualStructure implements. */
interface VirtualStructureApi
