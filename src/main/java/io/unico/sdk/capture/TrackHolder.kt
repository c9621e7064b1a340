package io.unico.sdk.capture

/** Holds a track of frames; CaptureSessionController reads its current one. */
interface TrackHolder {
    fun current(): Track?

    /** A track: its frames, their ids and names. */
    interface Track {
        fun frames(): List<Frame>?

        fun ids(): Any?

        fun names(): Any?
    }

    /** A frame of a track and its media. */
    interface Frame {
        val media: Any?
    }
}
