/*
 * Puts a non-null manager config under MANAGER_CONFIG in each registered store and returns true;
 * null input leaves the stores untouched.
 */
package io.unico.sdk.capture

class SaveManagerConfigImpl(
    private val registry: StoreRegistry,
) : SaveManagerConfig<ManagerConfig, Boolean> {
    override fun saveManagerConfig(manager: ManagerConfig?): Boolean? {
        return manager?.let { manager ->
            registry.stores().forEach {
                it.put(StoreKey.MANAGER_CONFIG.key(), manager)
            }
            true
        }
    }
}
