package io.unico.sdk.capture

/** A part that UnicoCheckCameraOpenerDocumentFunction takes from the ServiceLocator and hands to DocumentOpener; it calls no member. */
interface DocumentValidator
