package io.unico.sdk.capture

/** Information that carries an id, such as [ClientInfo]. */
abstract class IdentifiedInfo(private val id: String) {
    open fun id(): String = id
}
