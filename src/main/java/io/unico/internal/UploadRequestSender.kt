package io.unico.internal

import kotlinx.coroutines.CoroutineScope

/**
 * Sends the upload request to the controller's request channel.
 */
internal class UploadRequestSender(
    private val controller: UploadController,
    private val request: UploadRequest
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    UploadController.requestChannel(controller).send(request)
  }
}
