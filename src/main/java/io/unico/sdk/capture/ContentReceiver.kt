/*
 * Groups five structure APIs behind ContentReceiverApi: virtual autofill, autofill, drag, provide
 * and focus. Some parameter names differ from their declared types.
 */
package io.unico.sdk.capture

internal class ContentReceiver(
    private val contentReceiver: AutofillVirtualStructureApi,
    private val autofillStructure: AutofillStructureApi,
    private val dragStructure: DragStructureApi,
    private val dragListener: ProvideStructureApi,
    private val focusStructure: FocusStructureApi,
) : ContentReceiverApi
