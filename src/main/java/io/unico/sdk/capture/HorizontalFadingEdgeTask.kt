package io.unico.sdk.capture

/** The component that HorizontalFadingEdgeTaskFactory creates and CaptureTimeoutFactories registers. */
class HorizontalFadingEdgeTask
