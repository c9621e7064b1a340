/*
 * Implements FocusContract around a FocusProvider passed in at construction.
 */
package io.unico.sdk.capture

class FocusFeature(
    private val provider: FocusProvider
): FocusContract
