/*
 * Implements MenuBinding over a MenuSource without adding members of its own.
 */
package io.unico.sdk.capture

class DefaultMenuBinding(
    private val menu: MenuSource
) : MenuBinding
