/*
 * The do state's rule for a ForEvent: on to the for state, carrying the event's payload as side effect.
 */
package com.jallelor.sdk.core.transitions

import com.tinder.StateMachine

internal class IfTransitionRule(
    private val builder: StateMachine.GraphBuilder<StateNode, GraphEvent, GraphTarget>.StateDefinitionBuilder<StateNode.DoState>
) : (StateNode.DoState, ForEvent) -> StateMachine.Graph.State.TransitionTo<StateNode, GraphTarget> {
    override fun invoke(
        state: StateNode.DoState,
        event: ForEvent
    ): StateMachine.Graph.State.TransitionTo<StateNode, GraphTarget> = with(builder) {
        state.transitionTo(StateNode.ForState, GraphTarget.ForTarget(event.payload()))
    }
}
