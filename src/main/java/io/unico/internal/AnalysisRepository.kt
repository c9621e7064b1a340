/*
 * Sends a batch of analyses for one folder to the forensics service and maps each returned
 * analysis id to the analysis that asked for it. The companion function builds one request per
 * analysis, with the media that analysis uses, sends them all in one call, then pairs each
 * response with its analysis by the stored index or by list position.
 */
package io.unico.internal

import io.unico.liveness.sdk.analysis.entity.Analysis
import io.unico.liveness.sdk.analysis.entity.SourceMedia
import io.unico.liveness.sdk.network.OzForensicsService
import io.unico.liveness.sdk.network.model.AnalysesRequest

internal class AnalysisRepository(private val ozForensicsService: OzForensicsService, private val licenseManager: LicenseManager) {

    companion object {

        suspend fun mapAnalysesToIds(
            repository: AnalysisRepository,
            analyses: List<Analysis>,
            folderId: String,
            media: List<SourceMedia>
        ): Map<String?, Analysis> {
            // Each request carries its position in the metadata so the responses can be matched back to it
            val requests = analyses.mapIndexed { index, analysis ->
                val keyOut = arrayOfNulls<Any>(1)
                b("", false, intArrayOf(), keyOut)
                val metadata = mapOf((keyOut[0] as String).intern() to index)
                // Keeps media whose ozMedia is in this analysis's media list and drops those with
                // no mediaId, so an analysis with no matching media sends an empty list.
                val map: List<String> = media.filter { analysis.mediaList.contains(it.ozMedia) }.mapNotNull { it.mediaId }
                AnalysesRequest.AnalyseRequest(analysis.type.name, metadata, map, analysis.params)
            }
            val request = AnalysesRequest(requests)

            val responses = repository.ozForensicsService.addFolderAnalyzesInternal(folderId, request)
            // Match by the index stored in the metadata, else fall back to the response at the same position
            return analyses.mapIndexed { index: Int, analysis: Analysis ->
                val response = responses.firstOrNull {
                    val metaData = it.metaData
                    if (metaData != null) {
                        val keyOut = arrayOfNulls<Any>(1)
                        b("", false, intArrayOf(), keyOut)
                        // Compared with ==, so the stored value must equal the Int index;
                        // otherwise the search goes on and may end in the positional fallback.
                        metaData[(keyOut[0] as String).intern()] == index
                    } else {
                        false
                    }
                } ?: responses.getOrNull(index)
                // No response or a null analyseId gives a null key, and toMap keeps only the last
                // entry for a repeated key, so such analyses collapse into one entry.
                response?.analyseId to analysis
            }.toMap()
        }
    }

}
