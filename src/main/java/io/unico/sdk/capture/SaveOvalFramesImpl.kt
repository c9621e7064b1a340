/*
 * Saves a non-null list of oval frames under OVAL_FRAMES in each store and returns true, even with
 * no stores registered.
 */
package io.unico.sdk.capture

class SaveOvalFramesImpl(
    private val registry: StoreRegistry,
) : SaveOvalFrames<List<OvalFrame>, Boolean> {
    override fun saveOvalFrames(ovals: List<OvalFrame>?): Boolean? {
        return ovals?.let { ovals ->
            registry.stores().forEach {
                it.put(StoreKey.OVAL_FRAMES.key(), ovals)
            }
            true
        }
    }
}
