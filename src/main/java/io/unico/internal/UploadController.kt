package io.unico.internal

import io.unico.liveness.sdk.analysis.entity.Analysis
import io.unico.liveness.sdk.network.OzForensicsService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import java.io.FileNotFoundException

/**
 * The media upload pipeline. A request sent with [send] goes through the request channel; its media files are
 * collected (a request whose files are missing gives none), published on [media] and uploaded one by one
 * through the server API with the request's analyses; each upload's result is published on [results].
 */
internal class UploadController(
    private val service: OzForensicsService,
    private val scope: CoroutineScope,
) {
    private val requests = Channel<UploadRequest>(Channel.UNLIMITED)
    private val mediaFlow = MutableSharedFlow<Map<String, MediaItem>>(replay = 1)
    private val resultFlow = MutableSharedFlow<OzUploadResult>(replay = 1)

    /** The media of the request being uploaded. */
    var currentMedia: Map<String, MediaItem> = emptyMap()
        private set

    val media: SharedFlow<Map<String, MediaItem>> get() = mediaFlow

    val results: SharedFlow<OzUploadResult> get() = resultFlow

    init {
        @OptIn(ExperimentalCoroutinesApi::class)
        scope.launch {
            requests.receiveAsFlow()
                .flatMapConcat(UploadRequestFlow(this@UploadController))
                .collect(UploadResultForwarder(this@UploadController))
        }
    }

    fun send(request: UploadRequest) {
        scope.launch { UploadRequestSender(this@UploadController, request).invoke(this) }
    }

    companion object {
        fun resultFlow(controller: UploadController): MutableSharedFlow<OzUploadResult> = controller.resultFlow

        fun mediaFlow(controller: UploadController): MutableSharedFlow<Map<String, MediaItem>> = controller.mediaFlow

        fun requestChannel(controller: UploadController): Channel<UploadRequest> = controller.requests

        /** The request's media files by name; a missing file fails the request's media. */
        fun buildMedia(controller: UploadController, request: UploadRequest): Map<String, MediaItem> =
            request.media().associate { media ->
                val file = media.mediaFile
                if (!file.exists()) throw FileNotFoundException(file.path)
                file.name to MediaItem(file.name, file)
            }

        /** Hands the collected media (args[1]) to the controller (args[0]). */
        @JvmStatic
        fun onMediaReady(args: Array<Any?>, a: Int, b: Int, c: Int, d: Int, e: Int, f: Int) {
            @Suppress("UNCHECKED_CAST")
            (args[0] as UploadController).currentMedia = args[1] as Map<String, MediaItem>
        }

        /** Uploads each media item with the analyses; one result per item. */
        fun upload(controller: UploadController, media: Map<String, MediaItem>, analyses: List<Analysis>): Flow<OzUploadResult> =
            flow {
                for (item in media.values) {
                    val result = runCatching { controller.service.uploadMedia(item.file, analyses) }
                    emit(
                        result.fold(
                            { OzUploadResult.Success(item.name, it) },
                            { OzUploadResult.Failure(item.name, it) }
                        )
                    )
                }
            }
    }
}
