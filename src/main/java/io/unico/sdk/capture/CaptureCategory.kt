package io.unico.sdk.capture

/** The category a [CaptureDescriptor] files a capture under. */
interface CaptureCategory
