package io.unico.sdk.capture

/** The transaction whose menu CaptureViewModel loads. */
interface TransactionId
