package io.unico.sdk.capture

/** The component a [BubbleController] hands out. */
interface BubbleComponent
