package io.unico.sdk.capture

/** The overlay shown over the camera: its shape, color and message (OverlayFactory.create). */
class CaptureOverlay(val shape: Any, val color: Int, val message: String)
