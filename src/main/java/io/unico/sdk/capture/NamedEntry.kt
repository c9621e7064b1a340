package io.unico.sdk.capture

/** An entry known by its name; NamedMapEntry and NamedValueEntry add what they hold. */
abstract class NamedEntry(name: String) {
    abstract fun name(): String
}
