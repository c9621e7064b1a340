/*
 * The events of the transitions graph. A ForEvent carries a payload, which the transition it
 * triggers hands on as its side effect; the others carry nothing.
 */
package com.jallelor.sdk.core.transitions

internal sealed class GraphEvent

internal object DoEvent : GraphEvent()

internal class ForEvent(private val payload: Any) : GraphEvent() {
    fun payload(): Any = payload
}

internal object IntEvent : GraphEvent()

internal object CaseEvent : GraphEvent()

internal object GotoEvent : GraphEvent()

internal object IfEvent : GraphEvent()

internal object CharEvent : GraphEvent()
