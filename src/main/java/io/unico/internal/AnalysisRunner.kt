/*
 * Gathers media for liveness analyses and reshapes it once results return. buildMediaList flattens
 * the media of every analysis, keeps one per file name and expands each into what analysesFor and
 * derivedMediaFor return. applyResults uses each analysis's size reduction strategy to pick the
 * object to upload for successful videos, and stamps the result's confidence score on it. It also
 * removes that source from the caller's set and appends whatever remains at the end.
 */
package io.unico.internal

import android.text.TextUtils
import android.util.Base64
import io.unico.liveness.sdk.analysis.entity.Analysis
import io.unico.liveness.sdk.analysis.entity.AnalysisResult
import io.unico.liveness.sdk.analysis.entity.Resolution
import io.unico.liveness.sdk.core.OzLivenessSDK
import io.unico.liveness.sdk.core.model.OzAbstractMedia
import io.unico.liveness.sdk.core.model.OzMediaTag
import io.unico.liveness.sdk.customization.OzConfig
import io.unico.liveness.sdk.network.OzForensicsService
import kotlinx.coroutines.CoroutineScope
import kotlin.text.Charsets

class AnalysisRunner(
    private val getService: OzForensicsService,
    private val licenseManager: LicenseManager,
    private val config: OzConfig,
    private val scope: CoroutineScope,
    private val folderId: MetaDataProvider,
) {

    // ── Медиа всех аналитик без повторов по имени файла, к каждому добавляются производные медиа ─
    private fun buildMediaList(analysisList: List<Analysis>): List<OzAbstractMedia> {
        // distinctBy keeps the first media seen per file name, so analyses sharing a file give one
        // entry; a source media appears in the output only if one of the two helpers returns it.
        return analysisList
            .flatMap { it.mediaList }                     // все источники всех аналитик
            .distinctBy { it.mediaFile.name }
            .flatMap { media ->
                analysesFor(media) + derivedMediaFor(media)
            }
    }

    // Если у медиа есть lossless-кадр и его отправка включена, возвращает этот кадр
    // как отдельное фото-медиа с тегом PhotoSelfie.
    private fun analysesFor(media: OzAbstractMedia): List<OzAbstractMedia> {
        // Non-null only when the media has a lossless frame path and config.sendLosslessFrame is
        // set, so the returned list holds zero or one photo.
        val lossless: OzAbstractMedia.OzDocumentPhoto? =
            if (media.losslessFramePath != null && config.sendLosslessFrame) {
                // данные для анализа передаются в meta в виде Base64
                val meta: Map<String, String> = if (config.losslessFrameSendingDataForAnalysisEnabled) {
                    // The meta value is a decoded prefix joined to the device info's analyses,
                    // UTF-8 encoded and Base64 encoded without line breaks; each decode helper
                    // hands its string back through a one-element out array read at index 0.
                    val analyses = OzLivenessSDK.getDeviceInfo().folderId.analyses
                    val prefixOut = arrayOfNulls<Any>(1)
                    decodeString("", 53128 - TextUtils.lastIndexOf("", '0', 0, 0), prefixOut)
                    val bytes = ((prefixOut[0] as String).intern() + analyses).toByteArray(Charsets.UTF_8)
                    val encoded = Base64.encodeToString(bytes, Base64.NO_WRAP)
                    val keyOut = arrayOfNulls<Any>(1)
                    decodeMaskedString("", true, intArrayOf(), keyOut)
                    mapOf((keyOut[0] as String).intern() to encoded)
                } else emptyMap()
                val filePath = media.losslessFramePath ?: ""
                val tags: List<String> = if (config.losslessFrameSendingMediaTagEnabled) {
                    val tagOut = arrayOfNulls<Any>(1)
                    decodeString("", (android.os.Process.myPid() shr 22) + 47017, tagOut)
                    listOf((tagOut[0] as String).intern())
                } else emptyList()
                // The MD5 and SHA-256 hashes are copied from the source media's lossless frame
                // fields as they stand.
                OzAbstractMedia.OzDocumentPhoto(
                    OzMediaTag.PhotoSelfie,
                    filePath,
                    tags,
                    meta,
                    media.losslessFrameHashMD5,
                    media.losslessFrameHashSHA256,
                )
            } else null

        return listOfNotNull(lossless)
    }

    // ── Применяет стратегию уменьшения размера к медиа результатов; исходные медиа,
    // попавшие в результаты, удаляются из набора, остальные добавляются в конец ──
    private suspend fun applyResults(
        results: List<AnalysisResult>,
        sourceMedia: MutableSet<OzAbstractMedia>,
    ): List<OzAbstractMedia> {
        // Result media are collected in result order, and leftover source media follow them.
        val processed = mutableListOf<OzAbstractMedia>()

        for (res in results) {
            val processedMedia = res.resultMedia.mapNotNull { b ->
                // без стратегии или без исходного медиа результат пропускается
                val strategy = res.analysis?.strategy ?: return@mapNotNull null
                val original = b.sourceMedia?.ozMedia ?: return@mapNotNull null
                // The source is removed before the strategy and resolution checks, so even a
                // result that is later dropped keeps it out of the leftovers.
                sourceMedia.remove(original)

                // стратегия применяется только к успешно обработанному видео
                val media: OzAbstractMedia? =
                    if (original is OzAbstractMedia.OzVideo &&
                        b.resolution == Resolution.SUCCESS &&
                        res.resolution != Resolution.FAILED
                    ) {
                        // Example: a video whose result media resolution is SUCCESS and whose
                        // result is not FAILED, under UPLOAD_BEST_SHOT, yields bestShotMedia, or
                        // the video itself when that is null.
                        when (strategy) {
                            Analysis.SizeReductionStrategy.UPLOAD_ORIGINAL -> original
                            Analysis.SizeReductionStrategy.UPLOAD_COMPRESSED -> processVideo(original)
                            Analysis.SizeReductionStrategy.UPLOAD_BEST_SHOT ->
                                original.bestShotMedia ?: original
                            // The null is dropped by mapNotNull, and because the source was
                            // already removed, that video is absent from the returned list.
                            Analysis.SizeReductionStrategy.UPLOAD_NOTHING -> null
                        }
                    } else original

                // The score is set on the chosen object itself, so under UPLOAD_ORIGINAL or for a
                // non-video the caller's own media instance is changed.
                media?.onDeviceConfidenceScore = res.confidenceScore
                media
            }
            processed += processedMedia
        }
        // исходные медиа, не попавшие в результаты
        return processed + sourceMedia
    }

}
