package io.unico.sdk.capture

/** The capture module CaptureModuleFactory builds from its six registered parts. */
class CaptureModuleParts(
    val gateway: CaptureGateway,
    val dataSource: CaptureDataSource,
    val configProvider: CaptureConfigProvider,
    val configStore: CaptureConfigStore,
    val stateHolder: CaptureStateHolder,
    val modeController: CaptureModeController
)
