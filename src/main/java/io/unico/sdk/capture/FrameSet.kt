package io.unico.sdk.capture

/** A frame index with a track's frames, ids and names (CaptureSessionController). */
class FrameSet(
    val index: FrameIndex?,
    val frames: List<TrackHolder.Frame>?,
    val ids: Any?,
    val names: Any?,
)
