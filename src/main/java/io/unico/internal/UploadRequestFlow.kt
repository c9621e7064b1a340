/*
 * Turns one upload request into the flow of its upload results. UploadController applies it
 * through flatMapConcat, so each request's results are all emitted before the next request starts.
 */
package io.unico.internal

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach

/**
 * Turns an upload request into the flow of its upload results.
 */
internal class UploadRequestFlow(
    private val controller: UploadController
) : suspend (UploadRequest) -> Flow<OzUploadResult> {

  override suspend fun invoke(request: UploadRequest): Flow<OzUploadResult> {
    // buildMedia runs as soon as invoke is called. Its map is the flow's only value, which onEach
    // handles before flatMapConcat turns it into results.
    return flowOf(UploadController.buildMedia(controller, request))
        .conflate()
        .catch(EmptyMediaFallback())
        .onEach(MediaPublisher(controller))
        .flatMapConcat(UploadRequestResult(controller, request))
  }
}
