package io.unico.sdk.capture

/** Validates one value of type [T]; [CameraCheck] is one. */
interface SingleValidator<T>
