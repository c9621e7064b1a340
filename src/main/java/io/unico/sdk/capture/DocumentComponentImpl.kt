package io.unico.sdk.capture

/** The DocumentComponent that DocumentFactory creates. */
internal class DocumentComponentImpl : DocumentComponent
