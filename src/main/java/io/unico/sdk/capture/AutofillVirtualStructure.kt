/*
 * Holds an AutofillVirtualStructureSource and exposes it as AutofillVirtualStructureApi, with no
 * members of its own.
 */
package io.unico.sdk.capture

class AutofillVirtualStructure(
    private val contextClick: AutofillVirtualStructureSource
) : AutofillVirtualStructureApi
