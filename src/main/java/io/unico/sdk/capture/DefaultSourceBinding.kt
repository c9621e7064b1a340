/*
 * Implements SourceBinding over a BoundSource without adding members of its own.
 */
package io.unico.sdk.capture

class DefaultSourceBinding(
    private val source: BoundSource
) : SourceBinding
