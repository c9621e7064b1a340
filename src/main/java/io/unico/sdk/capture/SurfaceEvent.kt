package io.unico.sdk.capture

/** A surface event handed to an [ActivityHook] or a [CaptureDelegate]. */
class SurfaceEvent
