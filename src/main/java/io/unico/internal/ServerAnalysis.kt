package io.unico.internal

import io.unico.liveness.sdk.analysis.entity.Analysis
import io.unico.liveness.sdk.core.model.OzAbstractMedia

/**
 * An analysis that ServerBasedAnalysisRunner matches to the server's answers: its type, mode and media, and
 * [keepMedia], the results of its media that are kept from an earlier run and added to the server's.
 */
internal data class ServerAnalysis(
    val type: Analysis.Type,
    val mode: Analysis.Mode,
    val mediaList: List<OzAbstractMedia>,
) {
    var keepMedia: List<ServerResultMedia> = emptyList()
}
