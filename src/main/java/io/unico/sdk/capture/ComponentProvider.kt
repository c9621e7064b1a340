package io.unico.sdk.capture

/** The component provider that DefaultComponentProvider implements. */
interface ComponentProvider
