package io.unico.internal

/** The mode a LivenessPresenter runs the liveness screen in. */
internal enum class LivenessMode {
    DEFAULT,
}
