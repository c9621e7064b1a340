package io.unico.sdk.capture

/** The menu that DefaultMenuBinding binds. */
interface MenuSource
