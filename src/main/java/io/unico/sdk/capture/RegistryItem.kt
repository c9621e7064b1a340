package io.unico.sdk.capture

/** An item that an ItemRegistry holds. */
class RegistryItem
