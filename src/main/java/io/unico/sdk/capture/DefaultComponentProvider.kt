/*
 * Implements ComponentProvider backed by a held ComponentSource.
 */
package io.unico.sdk.capture

class DefaultComponentProvider(
    private val source: ComponentSource
) : ComponentProvider
