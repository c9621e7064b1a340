package io.unico.sdk.capture

/** The capture data source that CaptureServiceProvider resolves from ServiceLocator. */
interface CaptureDataSource
