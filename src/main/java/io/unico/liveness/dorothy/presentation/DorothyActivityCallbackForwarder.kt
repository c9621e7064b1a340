package io.unico.liveness.dorothy.presentation

/** Encaminha o resultado para o callback registrado em DorothyActivity, se houver. */
internal object DorothyActivityCallbackForwarder : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        DorothyActivity.dorothyActivityCallback?.onResult(p1)
    }
}
