/*
 * Nested face-detection answer: the detection, its liveness and its image may each be null, and
 * the image reports its validity beside its content.
 */
package io.unico.sdk.capture

/** A face-detection answer, as toFaceResult (FaceResultMapper) reads it. */
interface FaceResponse {
    fun faceDetection(): FaceDetection?

    interface FaceDetection {
        fun success(): Boolean

        fun liveness(): Liveness?

        fun sanitizedBase64(): String?

        fun image(): Image?
    }

    interface Liveness {
        fun value(): String
    }

    interface Image {
        fun valid(): Boolean

        fun content(): String?
    }
}
