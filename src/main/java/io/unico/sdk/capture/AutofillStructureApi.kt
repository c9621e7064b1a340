package io.unico.sdk.capture

/** The autofill structure that [ContentReceiver] takes. */
interface AutofillStructureApi
