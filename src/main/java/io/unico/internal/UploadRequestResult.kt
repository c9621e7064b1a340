package io.unico.internal

import kotlinx.coroutines.flow.Flow

/**
 * Uploads the collected media together with the analyses of the request.
 */
internal class UploadRequestResult(
    private val controller: UploadController,
    private val request: UploadRequest
) : suspend (Map<String, MediaItem>) -> Flow<OzUploadResult> {

  override suspend fun invoke(media: Map<String, MediaItem>): Flow<OzUploadResult> {
    return UploadController.upload(controller, media, request.analyses())
  }
}
