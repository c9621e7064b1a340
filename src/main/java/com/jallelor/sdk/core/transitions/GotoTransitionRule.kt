/*
 * The do state's rule for a GotoEvent: the machine stays in the do state, with no side effect.
 */
package com.jallelor.sdk.core.transitions

import com.tinder.StateMachine

internal class GotoTransitionRule(
    private val builder: StateMachine.GraphBuilder<StateNode, GraphEvent, GraphTarget>.StateDefinitionBuilder<StateNode.DoState>
) : (StateNode.DoState, GotoEvent) -> StateMachine.Graph.State.TransitionTo<StateNode, GraphTarget> {
    override fun invoke(
        state: StateNode.DoState,
        event: GotoEvent
    ): StateMachine.Graph.State.TransitionTo<StateNode, GraphTarget> = with(builder) {
        state.dontTransition(GraphTarget.VoidTarget)
    }
}
