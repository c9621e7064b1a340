/*
 * Turns a liveness capture's result Intent into a CaptureResult. The SDK's getResultFromIntent
 * extracts the media list, and MediaConverter wraps it with the transform into CaptureMedia. A
 * null list gives Failure(0); otherwise Success wraps the converted media.
 */
package io.unico.sdk.capture

import android.content.Intent
import io.unico.liveness.sdk.core.OzLivenessSDK
import io.unico.liveness.sdk.core.model.OzAbstractMedia

class IntentCaptureResultProvider(private val intent: Intent?, private val transform: CaptureTransform) : CaptureResultProvider {
    override fun result(): CaptureResult {
        val ozAbstractMediaList: List<OzAbstractMedia>? = OzLivenessSDK.getResultFromIntent(intent)
        val media: CaptureMedia? =
            ozAbstractMediaList?.let { wrapMedia(ozAbstractMediaList) }
        return if (media != null) {
            CaptureResult.Success(media)
        } else  {
            CaptureResult.Failure(0)
        }
    }

    private fun wrapMedia(mediaList: List<OzAbstractMedia>): CaptureMedia {
        // The lambda builds a Failure carrying StatusCodes.Default; MediaConverter decides when to
        // use it.
        val mediaWrapper: MediaConverter = MediaConverter(mediaList, transform){
            CaptureResult.Failure(StatusCodes.Default.value())
        }
        return mediaWrapper.convert()
    }
}
