package io.unico.sdk.capture

/** The capture presenter that [CaptureSetupAction] builds on its [CaptureInteractor]. */
class CapturePresenter(private val interactor: CaptureInteractor)
