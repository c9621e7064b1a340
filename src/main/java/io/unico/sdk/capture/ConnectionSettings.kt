package io.unico.sdk.capture

/** Whether [ConnectionFactory] sets its timeouts on the connections it opens. */
internal object ConnectionSettings {

    @JvmStatic
    var applyTimeouts: Boolean = true

    @JvmStatic
    fun shouldApplyTimeouts(): Boolean = applyTimeouts
}
