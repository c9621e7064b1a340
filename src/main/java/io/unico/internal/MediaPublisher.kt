/*
 * Calls the controller's onMediaReady with the controller, the media map and several process
 * figures, then emits the same map on the controller's media flow, so the call finishes before
 * emission.
 */
package io.unico.internal

import android.os.Process
import java.util.Random

/**
 * Passes the collected media to the controller and publishes it on the media flow.
 */
internal class MediaPublisher(
    private val controller: UploadController
) : suspend (Map<String, MediaItem>) -> Unit {

  override suspend fun invoke(media: Map<String, MediaItem>) {
    // Long CPU time and memory figures are narrowed with toInt, which keeps only the low 32 bits.
    val cpuTime = Process.getElapsedCpuTime().toInt()
    val randomValue = Random().nextInt(797513542)
    val maxMemory = Runtime.getRuntime().maxMemory().toInt()
    UploadController.onMediaReady(
        arrayOf<Any?>(controller, media),
        randomValue,
        -680071005,
        Runtime.getRuntime().freeMemory().toInt(),
        680071007,
        cpuTime,
        maxMemory
    )
    UploadController.mediaFlow(controller).emit(media)
  }
}
