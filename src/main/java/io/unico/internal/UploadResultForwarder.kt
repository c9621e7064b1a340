package io.unico.internal

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards every upload result to the controller's result flow.
 */
internal class UploadResultForwarder(
    private val controller: UploadController
) : FlowCollector<OzUploadResult> {

  override suspend fun emit(value: OzUploadResult) {
    UploadController.resultFlow(controller).emit(value)
  }
}
