package io.unico.sdk.capture

/** The stores that the Save*Impl/AddPresenceImpl use cases write to: each one in turn gets the value. */
interface StoreRegistry {
    fun stores(): List<ValueStore>
}
