/*
 * Loads a string result by handing the call straight to the silhouette source.
 */
package io.unico.sdk.capture

class UnicoCheckLoader(
    private val silhouetteSource: SilhouetteSource,
) {

    suspend fun load(): Result<String> = silhouetteSource.load()
}
