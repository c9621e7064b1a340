/*
 * Prepares media for server-side analysis: it resolves or creates a folder on the forensics
 * service, uploads the media files the folder lacks, and pairs each folder media with a caller
 * media whose file name ends its original name. The collaborators are taken from the dependencies
 * object at construction. Upload progress reaches the caller's callback as UploadingMediaStatus
 * values that carry the media's index and the number of media to upload.
 */
package io.unico.internal

import io.unico.liveness.sdk.analysis.AnalysisRequest
import io.unico.liveness.sdk.analysis.entity.SourceMedia
import io.unico.liveness.sdk.core.model.OzAbstractMedia
import io.unico.liveness.sdk.customization.OzConfig
import io.unico.liveness.sdk.network.OzForensicsService
import io.unico.liveness.sdk.network.model.Media
import kotlinx.coroutines.CoroutineScope

internal class ServerBasedAnalysisProcessor(
    dependencies: OzServerBasedReleaseDependencies,
) {

    private val forensicsService: OzForensicsService = dependencies.forensicsService
    private val licenseManager: LicenseManager = dependencies.licenseManager
    private val ozConfig: OzConfig = dependencies.ozConfig
    private val scope: CoroutineScope = dependencies.analysisScope
    private val metaData: MetaData = dependencies.metaData

    // Adds a folder when none is given, uploads the media the folder does not hold yet
    // and returns the folder id with the folder's media matched to their sources.
    private suspend fun uploadAndCollect(
        mediaList: List<OzAbstractMedia>,
        additionalParameters: MutableMap<String, String>,
        folderIdMaybe: String?,
        progress: Function1<AnalysisRequest.AnalysisStatus, Unit>,
    ): Pair<String, List<SourceMedia>> {
        val folderId: String
        val mediaListWithDescriptions = mediaList

        // When a folder id is given it is used as is, and additionalParameters go unused.
        if (folderIdMaybe != null) {
            folderId = folderIdMaybe
        } else {
            val addFolderResponse = forensicsService.addFolderInternal(additionalParameters)
            folderId = addFolderResponse.folderId
        }

        // The folder is fetched even when it was just created, in which case mediaExisted may be
        // empty; the originalName values of its media decide which files are skipped.
        val folder = forensicsService.getFolder(folderId)
        val mediaExisted = folder.mediaList()

        val allMedia = mediaListWithDescriptions.flatMap { mediaRow ->
            // each media followed by its related media
            listOf(mediaRow) + relatedMedia(mediaRow)
        }

        // A file is skipped only when its name equals an existing originalName exactly. The size
        // threshold is 10,000,000 bytes, so a 9,999,999-byte video is passed on unchanged.
        val notSentMedia = allMedia
            // keep the first media for each file name
            .distinctBy { it.mediaFile.name }
            .filter { media -> !mediaExisted.map { it.originalName }.contains(media.mediaFile.name) }
            // videos of 10 MB and more go through setAnalyses before upload
            .map { if (it is OzAbstractMedia.OzVideo && it.mediaFile.length() >= 10 * 1_000_000) setAnalyses(it) else it }

        val uploadedMedia = ArrayList<Media>()
        // Index i counts positions within notSentMedia, not mediaList. A null upload result is
        // dropped, so that media gets no entry in the result.
        notSentMedia.forEachIndexed { i, media ->
            forensicsService.uploadMediaInternal(
                folderId,
                media,
                i,
                uploadProgress(progress, media, i, notSentMedia),
            )?.let { uploadedMedia.add(it) }
        }

        // Existing media come first, followed by the uploads in upload order.
        val mediaExistedOrUploaded = mediaExisted + uploadedMedia

        // Only the caller's media are candidates, not related media. A stored name "x_a.mp4"
        // matches a source named "a.mp4". Entries with no match, or with a null originalName, get
        // media = null.
        val processedMedia = mediaExistedOrUploaded.map { media ->
            SourceMedia(
                media = mediaListWithDescriptions.firstOrNull { media.originalName?.endsWith(it.mediaFile.name) == true },
                mediaId = media.mediaId,
                mediaType = media.mediaType,
                tags = media.tags,
                originalName = media.originalName,
            )
        }

        return folderId to processedMedia
    }

    // Reports the upload progress of one media of the list being uploaded.
    private fun uploadProgress(
        progress: Function1<AnalysisRequest.AnalysisStatus, Unit>,
        media: OzAbstractMedia,
        i: Int,
        mediaToUpload: List<OzAbstractMedia>,
    ): (Int, Int) -> Unit = { sent, total ->
        progress(
            AnalysisRequest.AnalysisStatus.UploadingMediaStatus(
                media,
                i,
                mediaToUpload.size,
                sent,
                total,
            ),
        )
    }
}
