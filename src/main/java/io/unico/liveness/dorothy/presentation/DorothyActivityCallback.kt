package io.unico.liveness.dorothy.presentation

/** Receives DorothyActivity's outcome (DorothyActivity.dorothyActivityCallback, DorothyActivityCallbackForwarder). */
interface DorothyActivityCallback {
    fun onResult(result: Boolean)
}
