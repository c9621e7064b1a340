/*
 * Builds the transition taken from the int state when a ForEvent arrives. The state machine calls
 * the instance as a handler function, and invoke forwards to newTransition, which reads only the
 * event's payload.
 */
package com.jallelor.sdk.core.transitions

import com.tinder.StateMachine

internal class IntTransitionFactory(
    private val builder: StateMachine.GraphBuilder<StateNode, GraphEvent, GraphTarget>.StateDefinitionBuilder<StateNode.IntState>
) : (StateNode.IntState, ForEvent) -> StateMachine.Graph.State.TransitionTo<StateNode, GraphTarget> {
    override fun invoke(
        state: StateNode.IntState,
        event: ForEvent
    ): StateMachine.Graph.State.TransitionTo<StateNode, GraphTarget> =
        newTransition(state, event)

    // Moves from the int state to the for state, carrying the event's payload as side effect.
    fun newTransition(
        state: StateNode.IntState,
        event: ForEvent
    ): StateMachine.Graph.State.TransitionTo<StateNode, GraphTarget> {
        // transitionTo can only be reached inside the builder's scope, so the call runs within
        // with(builder), with the incoming state as its receiver.
        return with(builder) {
            state.transitionTo(StateNode.ForState, GraphTarget.ForTarget(event.payload()))
        }
    }
}
