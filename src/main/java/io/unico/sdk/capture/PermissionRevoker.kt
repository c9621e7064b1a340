package io.unico.sdk.capture

internal class PermissionRevoker(
    private val provider: TargetSource
) : ResultHandler {

    override fun handle(value: Any?): Any? {
        return process(value as Params?)
    }

    /**
     * Dispatches [data] to every target declared by [provider].
     * Returns `true` once dispatched, or `null` when [data] is null.
     */
    private fun process(data: Params?): Boolean? = data?.let {
        for (target in provider.targets()) {
            target.dispatch(Listeners.BioSuiteListener(), data)
        }
        true
    }
}
