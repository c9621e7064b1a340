package io.unico.sdk.capture

/** A document, as DocumentRepo fetches it. */
interface DocumentInfo
