package io.unico.sdk.capture

/** The [CaptureInteractor] on the state store, source, configuration and environment that [CaptureSetupAction] hands it. */
class CaptureInteractorImpl(
    private val stateStore: CaptureStateStore,
    private val source: CaptureSource,
    private val config: CaptureConfig,
    private val environment: CaptureEnvironment
) : CaptureInteractor
