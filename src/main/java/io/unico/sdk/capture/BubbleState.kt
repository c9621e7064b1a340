package io.unico.sdk.capture

/** The state a [BubbleController] reports. */
class BubbleState
