package io.unico.sdk.capture

/** Where a capture is stored, as [CaptureManagerProvider] hands it to the configuration. */
interface StorageLocation
