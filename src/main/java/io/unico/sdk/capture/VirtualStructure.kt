/*
 * Presents a VirtualStructureSource as VirtualStructureApi and declares no members of its own.
 */
package io.unico.sdk.capture

class VirtualStructure(
    private val virtualStructure: VirtualStructureSource
) : VirtualStructureApi
