package io.unico.sdk.capture

/** The capture logic behind a [CapturePresenter]. */
interface CaptureInteractor
