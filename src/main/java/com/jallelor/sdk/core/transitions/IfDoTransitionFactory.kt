/*
 * Builds the transition taken from the int state when a DoEvent arrives. The machine calls the
 * instance as a handler, and invoke forwards to newIfTransition. Nothing in the event is read, so
 * every DoEvent leads to the same target.
 */
package com.jallelor.sdk.core.transitions

import com.tinder.StateMachine

internal class IfDoTransitionFactory(
    private val builder: StateMachine.GraphBuilder<StateNode, GraphEvent, GraphTarget>.StateDefinitionBuilder<StateNode.IntState>
) : (StateNode.IntState, DoEvent) -> StateMachine.Graph.State.TransitionTo<StateNode, GraphTarget> {
    override fun invoke(
        state: StateNode.IntState,
        event: DoEvent
    ): StateMachine.Graph.State.TransitionTo<StateNode, GraphTarget> = newIfTransition(state, event)

    // Moves from the int state to the do state with the void side effect.
    fun newIfTransition(
        state: StateNode.IntState,
        event: DoEvent
    ): StateMachine.Graph.State.TransitionTo<StateNode, GraphTarget> {
        // The with(builder) scope is what makes the builder's transitionTo callable on the state.
        return with(builder) {
            state.transitionTo(StateNode.DoState, GraphTarget.VoidTarget)
        }
    }
}
