package io.unico.sdk.capture

/** The targets that PermissionRevoker dispatches its data to. */
interface TargetSource {
    fun targets(): List<Target>

    interface Target {
        fun dispatch(listener: Listeners.BioSuiteListener, data: Params)
    }
}
