package io.unico.sdk.capture

/** The frame index that CaptureSessionController puts in a [FrameSet]. */
interface FrameIndex
