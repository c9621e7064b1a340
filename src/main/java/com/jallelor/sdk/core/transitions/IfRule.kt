/*
 * The do state's rule for an IfEvent: the machine stays in the do state, with no side effect.
 */
package com.jallelor.sdk.core.transitions

import com.tinder.StateMachine

internal class IfRule(
    private val builder: StateMachine.GraphBuilder<StateNode, GraphEvent, GraphTarget>.StateDefinitionBuilder<StateNode.DoState>
) : (StateNode.DoState, IfEvent) -> StateMachine.Graph.State.TransitionTo<StateNode, GraphTarget> {
    override fun invoke(
        state: StateNode.DoState,
        event: IfEvent
    ): StateMachine.Graph.State.TransitionTo<StateNode, GraphTarget> = with(builder) {
        state.dontTransition(GraphTarget.VoidTarget)
    }
}
