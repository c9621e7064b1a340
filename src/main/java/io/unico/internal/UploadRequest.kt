package io.unico.internal

import io.unico.liveness.sdk.analysis.entity.Analysis
import io.unico.liveness.sdk.core.model.OzAbstractMedia

/** A request to the upload pipeline (UploadController): the media to send and the analyses they go to. */
internal class UploadRequest(
    private val media: List<OzAbstractMedia>,
    private val analyses: List<Analysis>,
) {
    fun media(): List<OzAbstractMedia> = media

    fun analyses(): List<Analysis> = analyses
}
