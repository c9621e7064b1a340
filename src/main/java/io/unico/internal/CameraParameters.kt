package io.unico.internal

import android.util.Range
import android.util.Size
import android.util.SizeF
import io.unico.liveness.sdk.core.model.OzAbstractMedia

/**
 * A Camera2 camera's recording parameters as CameraParametersBuilder reads them from its characteristics: the
 * camera, the recording orientation, the video, preview and screen sizes, its lenses and its exposure and
 * focus ranges. Bootstrap.empty() is the value for no camera.
 */
internal class CameraParameters(
    private val cameraId: String?,
    private val orientation: OzAbstractMedia.AnalysisRequest,
    private val videoSize: Size,
    val lensInfo: LensInfo?,
    val previewSize: Size?,
    val screenSize: Size?,
    val sensorOrientation: Int,
    val outputSizes: List<Size>?,
    private val fpsRange: Range<Int>?,
    val afModes: List<Int>?,
    val aeFpsRanges: List<Range<Int>>?,
    val aeCompensationRange: Range<Int>?,
    val aeCompensationStep: Float?,
    val exposureTimeRange: Range<Long>?,
    val awbModes: List<Int>?,
) {
    fun cameraId(): String? = cameraId

    fun orientation(): OzAbstractMedia.AnalysisRequest = orientation

    fun videoSize(): Size = videoSize

    fun fpsRange(): Range<Int>? = fpsRange

    object Bootstrap {
        /** The parameters when there is no camera: nothing but the default video size. */
        fun empty(): CameraParameters = CameraParameters(
            null, OzAbstractMedia.AnalysisRequest.DEFAULT, CameraParametersBuilder.defaultSize(), null, null, null,
            0, null, null, null, null, null, null, null, null
        )
    }
}
