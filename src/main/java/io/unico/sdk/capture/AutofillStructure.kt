/*
 * Adapts an AutofillStructureSource to AutofillStructureApi and declares no members of its own.
 */
package io.unico.sdk.capture

class AutofillStructure(
    private val autofillStructure: AutofillStructureSource,
) : AutofillStructureApi
