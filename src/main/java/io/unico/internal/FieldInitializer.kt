/*
 * Each call loads the shared SdkResources state and then applies that same state, so loading
 * always happens before applying.
 */
package io.unico.internal

internal object FieldInitializer  : () -> Unit {
    override fun invoke() {
        initializeFields()
    }
    private fun initializeFields() {
        SdkResources.loadState(SdkResources.state)
        SdkResources.applyState(SdkResources.state)
    }
}
