package io.unico.internal

import io.unico.liveness.sdk.analysis.entity.Analysis
import io.unico.liveness.sdk.analysis.entity.Resolution

/** The outcome of a server analysis for one of its media (ServerBasedAnalysisRunner). */
internal data class ServerResultMedia(
    val resolution: Resolution,
    val analysisType: Analysis.Type,
    val isAnalyzed: Boolean,
    val sourceMedia: ServerSourceMedia?,
    val confidenceScore: Float? = null,
)
