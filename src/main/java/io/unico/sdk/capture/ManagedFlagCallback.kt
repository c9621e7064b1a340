/*
 * Adapts a FlagStore to ManagedCallback by passing both flag calls straight through to it.
 */
package io.unico.sdk.capture

class ManagedFlagCallback(private val cursor: FlagStore) : ManagedCallback {
    override fun isFlagSet(): Boolean {
        return cursor.isFlagSet()
    }

    override fun setFlag(shouldPauseLiveness: Boolean) {
        cursor.setFlag(shouldPauseLiveness)
    }
}
