/*
 * The do state's rule for an IntEvent: back to the int state, with no side effect.
 */
package com.jallelor.sdk.core.transitions

import com.tinder.StateMachine

internal class IntRule(
    private val builder: StateMachine.GraphBuilder<StateNode, GraphEvent, GraphTarget>.StateDefinitionBuilder<StateNode.DoState>
) : (StateNode.DoState, IntEvent) -> StateMachine.Graph.State.TransitionTo<StateNode, GraphTarget> {
    override fun invoke(
        state: StateNode.DoState,
        event: IntEvent
    ): StateMachine.Graph.State.TransitionTo<StateNode, GraphTarget> = with(builder) {
        state.transitionTo(StateNode.IntState, GraphTarget.VoidTarget)
    }
}
