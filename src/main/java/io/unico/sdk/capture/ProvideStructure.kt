/*
 * Exposes a ProvideStructureSource as ProvideStructureApi and declares no members of its own.
 */
package io.unico.sdk.capture

class ProvideStructure(
    private val provideStructure: ProvideStructureSource
) : ProvideStructureApi
