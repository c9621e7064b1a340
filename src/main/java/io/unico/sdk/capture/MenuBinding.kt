package io.unico.sdk.capture

/** A menu binding (DefaultMenuBinding). */
interface MenuBinding
