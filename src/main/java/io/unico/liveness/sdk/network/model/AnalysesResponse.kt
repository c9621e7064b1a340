package io.unico.liveness.sdk.network.model

/**
 * The server's answer for one analysis of a folder (OzForensicsService.getAnalyzesForFolderInternal):
 * the fields that ServerBasedAnalysisRunner reads.
 */
data class AnalysesResponse(
    val analyseId: String? = null,
    val resolution: String? = null,
    val isProcessing: Boolean = false,
    val resultsData: ResultsData? = null,
    val resultsMedia: List<ResultsMedia>? = null,
    val errorMessage: String? = null,
    val errorCode: Int? = null,
) {

    /** The confidences that the server gives for an analysis or for one of its media. */
    data class ResultsData(
        val confidenceBiometry: Double? = null,
        val confidenceSpoofing: Double? = null,
    )

    /** The result for one media: the server's id of the image or video it is about, and its confidences. */
    data class ResultsMedia(
        val sourceImageId: String? = null,
        val sourceVideoId: String? = null,
        val resultsData: ResultsData? = null,
    )
}
