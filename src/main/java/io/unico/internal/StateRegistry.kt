package io.unico.internal

/**
 * The registry whose constant AnalysisRequest the liveness flags read reflectively. The methods they
 * call on it are named from hidden tables this project does not hold, so it declares none.
 */
enum class StateRegistry {
    AnalysisRequest
}
