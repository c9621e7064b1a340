package io.unico.sdk.capture

/** What toFaceResult (FaceResultMapper) makes of a FaceResponse. */
data class FaceResult(
    val success: Boolean,
    val liveness: Liveness,
    val sanitizedBase64: String?,
    val image: Image?,
) {
    data class Liveness(val value: String)

    data class Image(val valid: Boolean, val content: String?)
}
