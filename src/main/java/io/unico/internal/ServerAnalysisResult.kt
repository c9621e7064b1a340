package io.unico.internal

import io.unico.liveness.sdk.analysis.entity.Analysis
import io.unico.liveness.sdk.analysis.entity.AnalysisResult
import io.unico.liveness.sdk.analysis.entity.Resolution

/**
 * The outcome of an analysis that ServerBasedAnalysisRunner reads from the server: its media results, the
 * server's id for the analysis, the error of a failed one and the server's whole answer as JSON.
 */
internal data class ServerAnalysisResult(
    val resolution: Resolution,
    val type: Analysis.Type,
    val mode: Analysis.Mode,
    val resultMedia: List<ServerResultMedia>,
    val confidenceScore: Float? = null,
    val analysesId: String? = null,
    val error: AnalysisResult.AnalysisError? = null,
    val fullAnalysesResult: String? = null,
)
