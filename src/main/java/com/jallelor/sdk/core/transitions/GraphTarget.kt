/*
 * The side effects of the transitions graph: none, or the payload that a ForEvent brought.
 */
package com.jallelor.sdk.core.transitions

internal sealed class GraphTarget {
    object VoidTarget : GraphTarget()
    data class ForTarget(val payload: Any) : GraphTarget()
}
