/*
 * Waits for a server-side analysis folder to finish and turns its response into result objects.
 * After polling ends, each response entry is matched by analysis id to the requested analyses, and
 * each of their media ids is matched to source media and to the server's per-media results. The
 * whole wait and mapping runs under a 120-second timeout, so a folder still processing then ends
 * in a TimeoutCancellationException.
 */
package io.unico.internal

import com.google.gson.Gson

import io.unico.liveness.sdk.analysis.entity.Analysis
import io.unico.liveness.sdk.analysis.entity.AnalysisResult
import io.unico.liveness.sdk.analysis.entity.Resolution
import io.unico.liveness.sdk.analysis.entity.ResultMedia
import io.unico.liveness.sdk.analysis.entity.SourceMedia
import io.unico.liveness.sdk.customization.OzConfig
import io.unico.liveness.sdk.network.OzForensicsService
import io.unico.liveness.sdk.network.model.AnalysesResponse

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

internal class ServerBasedAnalysisRunner(
    private val forensicsService: OzForensicsService,
    private val licenseManager: LicenseManager,
    private val config: OzConfig,
    private val scope: CoroutineScope
) {
    private suspend fun awaitAnalysisResults(
        analysesSessionId: String,
        analyzes: Map<String, ServerAnalysis>,
        sourceMedias: List<ServerSourceMedia>
    ): List<ServerAnalysisResult> = withTimeout(120_000L) {
        // Polls the folder every two seconds until none of its analyses is still processing
        delay(2_000L)
        // The first fetch happens only after the initial two-second delay.
        var response = forensicsService.getAnalyzesForFolderInternal(analysesSessionId)
        while (response.any(AnalysesResponse::isProcessing)) {
            delay(2_000L)
            response = forensicsService.getAnalyzesForFolderInternal(analysesSessionId)
        }

        return@withTimeout response.map {
            val analyze = analyzes[it.analyseId]
            // The name match ignores case, so "failed" maps to FAILED, and an unknown or missing
            // resolution also becomes FAILED.
            val resolution = Resolution.values().firstOrNull { value ->
                value.name.equals(it.resolution, true)
            } ?: Resolution.FAILED

            // Server result media are found by matching either their image or their video source
            // id. When the analysis id is unknown, this stays null and becomes an empty list
            // below.
            val resultMedia = analyze?.mediaList?.map { mediaId ->
                val sourceMedia = sourceMedias.firstOrNull { media ->
                    media.ozMedia == mediaId
                }
                val mediaResponse = it.resultsMedia?.firstOrNull { media ->
                    media.sourceImageId ==
                            sourceMedia?.mediaId ||
                            media.sourceVideoId ==
                            sourceMedia?.mediaId
                }

                // A media id with no known source media gets a ServerSourceMedia built from that
                // id alone.
                ServerResultMedia(
                    resolution,
                    analyze.type,
                    false,
                    sourceMedia ?: ServerSourceMedia(mediaId),
                    mediaResponse?.resultsData
                        ?.confidenceSpoofing?.toFloat()
                )

            }?.plus(analyze.keepMedia)

            // These defaults apply only when the response names an analysis that was not
            // requested.
            val type = analyze?.type ?: Analysis.Type.QUALITY
            val mode = analyze?.mode ?: Analysis.Mode.SERVER_BASED

            val confidenceBiometry =
                if (analyze?.type == Analysis.Type.BIOMETRY) {
                    it.resultsData?.confidenceBiometry
                } else {
                    // Without a folder-level spoofing score, the highest per-media score is used,
                    // so 0.2 and 0.7 give 0.7.
                    it.resultsData?.confidenceSpoofing ?:
                    resultMedia?.mapNotNull { media ->
                        media.confidenceScore
                    }?.maxOrNull()
                }

            return@map ServerAnalysisResult(
                resolution, type, mode, resultMedia ?: emptyList(), confidenceBiometry?.toFloat(),
                analysesId = it.analyseId,
                error = if (resolution == Resolution.FAILED) {
                    // The error is set only for FAILED results.
                    AnalysisResult.AnalysisError(
                        it.errorMessage,
                        it.errorCode
                    )
                } else null,
                fullAnalysesResult = Gson().toJson(it)
            )
        }
    }
}
