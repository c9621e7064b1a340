package io.unico.liveness.sdk.analysis.entity

/** The outcome of an analysis or of one of its media. */
enum class Resolution {
    SUCCESS,
    DECLINED,
    FAILED,
}
