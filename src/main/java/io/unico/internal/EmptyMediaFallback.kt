package io.unico.internal

import kotlinx.coroutines.flow.FlowCollector

/**
 * Replaces a failed media flow with an empty media map.
 */
internal class EmptyMediaFallback : suspend (FlowCollector<Map<String, MediaItem>>, Throwable) -> Unit {

  override suspend fun invoke(
      collector: FlowCollector<Map<String, MediaItem>>,
      cause: Throwable
  ) {
    collector.emit(emptyMap())
  }
}
