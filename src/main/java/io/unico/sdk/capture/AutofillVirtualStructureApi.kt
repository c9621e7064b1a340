package io.unico.sdk.capture

/** The virtual autofill structure that [ContentReceiver] takes. */
interface AutofillVirtualStructureApi
