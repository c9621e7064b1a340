/*
 * Puts a non-null oval under OVAL in every registered store and returns true; null input returns
 * null.
 */
package io.unico.sdk.capture

class SaveOvalImpl(
    private val registry: StoreRegistry,
) : SaveOval<Oval, Boolean> {
    override fun saveOval(oval: Oval?): Boolean? {
        return oval?.let { oval ->
            registry.stores().forEach {
                it.put(StoreKey.OVAL.key(), oval)
            }
            true
        }
    }
}
