package io.unico.sdk.capture

/** A capture configuration that carries a bubble state (CaptureTitle). */
interface BubbleCaptureConfig {
    val bubbleState: BubbleState?
}
