package io.unico.sdk.capture

/** The capture storage that CaptureServiceProvider resolves from ServiceLocator. */
interface CaptureStorage
