/*
 * Turns an analysis request into request data, sends analyses to the forensics service and maps
 * its per-analysis replies back into results. runAnalyses needs a logged-in service, reports
 * RunningAnalysis before calling it, and pairs each analysis with the reply at the same position.
 * The helpers delete media files and reduce a video to up to three scaled frames packed into one
 * file; neither lets an exception escape.
 */
package io.unico.internal

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import io.unico.internal.ForensicsRequests.AnalysisRequest.AnalysisRequestData
import io.unico.liveness.sdk.analysis.AnalysisRequest
import io.unico.liveness.sdk.analysis.entity.Analysis
import io.unico.liveness.sdk.analysis.entity.AnalysisResult
import io.unico.liveness.sdk.analysis.entity.Resolution
import io.unico.liveness.sdk.analysis.entity.ResultMedia
import io.unico.liveness.sdk.analysis.entity.SourceMedia
import io.unico.liveness.sdk.core.OzLivenessSDK
import io.unico.liveness.sdk.core.model.OzAbstractMedia
import io.unico.liveness.sdk.core.model.OzMediaTag
import io.unico.liveness.sdk.customization.OzConfig
import io.unico.liveness.sdk.exceptions.TokenException
import io.unico.liveness.sdk.network.OzForensicsService
import java.io.File
import java.io.FileInputStream

internal class AnalysisExecutor(
    private val forensicsService: OzForensicsService,
    private val licenseManager: LicenseManager,
    private val config: OzConfig,
) {
    companion object {
        /**
         * Maps each analysis to its type name, mode name and media names, and each media to its
         * tag name, file path and media name.
         */
        private fun buildRequestData(
            request: AnalysisRequest,
        ): AnalysisRequestData {
            val analysisItems = request.analyses.map { analysis ->
                AnalysisRequestData.AnalysisItem(
                    type = analysis.type.name,
                    mode = analysis.mode.name,
                    mediaList = analysis.mediaList.map { it.mediaName },
                )
            }
            val mediaItems = request.mediaSet.map { media ->
                AnalysisRequestData.MediaItem(
                    type = media.tag?.name.orEmpty(),
                    path = media.mediaFile.path,
                    name = media.mediaName,
                )
            }

            return AnalysisRequestData(
                analyses = analysisItems,
                mediaList = mediaItems,
                folderMeta = request.folderMeta,
                advancedOptions = request.folderId,
                executeImmediately = request.useInstantMode,
            )
        }
    }

    private fun deleteMedia(mediaSet: Set<OzAbstractMedia>) {
        // Each delete is wrapped on its own, so one failing file does not stop the rest; the
        // boolean from delete is ignored.
        mediaSet.forEach { runCatching { it.mediaFile.delete() } }
    }

    // Grabs frames at the start, inside and at the end of the video, scales them down
    // and packs them into a single file.
    private fun packVideoFrames(
        video: OzAbstractMedia.OzVideo,
    ): File? = runCatching {
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(FileInputStream(video.videoPath).fd)

        // Duration metadata is in milliseconds; multiplying by 1000 gives the microseconds
        // getFrameAtTime expects, so 4000 ms becomes 4,000,000. Missing metadata gives 0, and all
        // three frames are then requested at time 0.
        val timeMicros = (retriever.extractMetadata(
            MediaMetadataRetriever.METADATA_KEY_DURATION
        )?.toLong() ?: 0L) * 1000

        val timeList = when (video.tag) {
            // Selfie-scan videos take the middle frame earlier: for 4,000,000 µs it is at
            // 1,600,000 rather than the 2,000,000 used for other tags.
            OzMediaTag.VideoSelfieScan -> listOf(0L, (timeMicros / 2.5).toLong(), timeMicros)
            else -> listOf(0L, (timeMicros / 2.0).toLong(), timeMicros)
        }

        // Frames the retriever cannot produce come back null and are skipped, so the list can hold
        // fewer than three bitmaps.
        val frames = buildList<Bitmap> {
            timeList.forEach { time ->
                retriever.getFrameAtTime(
                    time.toLong(),
                    MediaMetadataRetriever.OPTION_CLOSEST
                )?.let(::add)
            }
        }
        retriever.release()

        val scaled = frames.map { bitmap ->
            BitmapUtils.scaleBitmap(bitmap, 320, 240)
        }
        // An exception anywhere in this block, including opening the file, makes the method return
        // null instead of throwing.
        ABFlagsRecordSettings.packBitmaps(OzLivenessSDK.requireContext, bitmaps = scaled)
    }.getOrNull()

    private suspend fun runAnalyses(
        analyses: List<Analysis>,
        folderMeta: Map<String, String>,
        onStatusChanged: (AnalysisRequest.AnalysisStatus) -> Unit,
    ): List<AnalysisResult> = when {
        // An empty list returns at once, without checking login or reporting any status.
        analyses.isEmpty() -> emptyList()
        !forensicsService.isLoggedIn -> throw TokenException()
        else -> {
            onStatusChanged(AnalysisRequest.AnalysisStatus.RunningAnalysis)

            // A null reply becomes an empty list. zip stops at the shorter list, so analyses
            // without a reply, or extra replies, are dropped.
            forensicsService.instantAnalysisInternal(
                analyses,
                folderMeta,
                onStatusChanged
            )?.let { instantAnalysisDataList ->
                analyses.zip(other = instantAnalysisDataList).map { (analysis, data) ->
                    val resolution = Resolution.values().firstOrNull { status ->
                        status.name.equals(data.resolution, ignoreCase = true)
                    }
                        ?: Resolution.FAILED

                    // Every result media takes the analysis resolution. The error object is only
                    // attached when the resolution is FAILED, and is null otherwise.
                    AnalysisResult(
                        resolution = resolution,
                        type = analysis.type,
                        mode = analysis.mode,
                        resultMediaList = data.resultsMedia.orEmpty().map { instantMedia ->
                            ResultMedia(
                                resolution = resolution,
                                analysisType = analysis.type,
                                feedback = false,
                                sourceMedia = data.sourceMedia?.find { source ->
                                    source.mediaId == instantMedia.sourceMediaId
                                }?.let { source ->
                                    SourceMedia(
                                        mediaId = source.mediaId,
                                        mediaFile = analysis.mediaList.find {
                                            // The local file is found by comparing its file name
                                            // with the server's original name; with no match,
                                            // mediaFile is null.
                                            it.mediaFile.name == source.originalName
                                        },
                                        mediaType = source.mediaType,
                                        tags = source.tags,
                                        originalName = source.originalName,
                                    )
                                },
                                spoofingConfidence = instantMedia.resultsData?.confidenceSpoofing?.toFloat(),
                            )
                        },
                        confidence = if (analysis.type == Analysis.Type.BIOMETRY) {
                            // Biometry analyses report biometry confidence, all other types report
                            // spoofing confidence; either is null when resultsData is missing.
                            data.resultsData?.confidenceBiometry
                        } else {
                            data.resultsData?.confidenceSpoofing
                        }?.toFloat(),
                        analysis = analysis,
                        analyseId = data.analyseId,
                        params = analysis.params,
                        error = AnalysisResult.AnalysisError(
                            message = data.errorMessage,
                            code = data.errorCode
                        ).takeIf { resolution == Resolution.FAILED },
                        null,
                    )
                }
            } ?: emptyList()
        }
    }
}
