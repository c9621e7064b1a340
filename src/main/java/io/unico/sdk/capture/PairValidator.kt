package io.unico.sdk.capture

/** Validates a value of type [A] to a result of type [B] (LocaleFilter, DocumentCameraCheck). */
interface PairValidator<A, B>
