/*
 * Appends a presence to the PRESENCES list kept in every registered store, creating the list in
 * any store that has none, and returns true; a null presence returns null and touches no store.
 */
package io.unico.sdk.capture

class AddPresenceImpl(
    private val registry: StoreRegistry,
) : AddPresence<Presence, Boolean> {
    private var presences = mutableListOf<Presence>()

    override fun addPresence(presence: Presence?): Boolean? {
        return presence?.let { presence ->
            registry.stores().forEach {
                // The element type is not checked by this cast, but a stored value that is not a
                // MutableList throws ClassCastException. Adding the same presence twice appends it
                // twice.
                val allPresences =
                    it.get(StoreKey.PRESENCES.key()) as MutableList<Presence>?
                if (allPresences == null) {
                    presences = mutableListOf(presence)
                    it.put(
                        StoreKey.PRESENCES.key(), presences
                    )
                } else {
                    // The stored list is extended in place, so after the loop the field refers to
                    // the last store's list.
                    presences = allPresences
                    presences.add(presence)
                    it.put(
                        StoreKey.PRESENCES.key(), presences
                    )
                }
            }
            true
        }
    }
}
