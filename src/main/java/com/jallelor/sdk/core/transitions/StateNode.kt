/*
 * The states of the transitions graph: the int, do and for states that the transition factories
 * and the do state's rules move between.
 */
package com.jallelor.sdk.core.transitions

internal sealed class StateNode {
    object IntState : StateNode()
    object DoState : StateNode()
    object ForState : StateNode()
}
