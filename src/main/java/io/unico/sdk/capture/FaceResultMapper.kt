/*
 * Converts a FaceResponse into a FaceResult; a missing faceDetection gives success false, liveness
 * uid, and null sanitizedBase64 and image.
 */
package io.unico.sdk.capture

fun toFaceResult(mode: FaceResponse): FaceResult {
    val uid = ""
    val faceDetection = mode.faceDetection()

    val success = faceDetection?.success() ?: false
    val liveness = faceDetection?.liveness()?.value() ?: uid
    val errors = FaceResult.Liveness(liveness)

    val sanitizedBase64 = faceDetection?.sanitizedBase64()
    val image = faceDetection?.image()?.let { image ->
        FaceResult.Image(image.valid(), image.content())
    }

    return FaceResult(success, errors, sanitizedBase64, image)
}
