package io.unico.sdk.capture

/** The CaptureService that BindServiceFactory builds from the registered CaptureServiceDependency. */
internal class CaptureServiceImpl(private val dependency: CaptureServiceDependency) : CaptureService
