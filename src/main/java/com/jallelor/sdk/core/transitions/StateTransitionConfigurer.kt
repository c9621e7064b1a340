/*
 * Registers handlers for six event types on the do state of a Tinder StateMachine graph, giving
 * each rule object the same state builder. Because the object is itself a function of that
 * builder, the graph can take it directly as the do state's definition block.
 */
package com.jallelor.sdk.core.transitions

import com.tinder.StateMachine

// Registers the event handlers of the do state.
internal object StateTransitionConfigurer : (StateMachine.GraphBuilder<StateNode, GraphEvent, GraphTarget>.StateDefinitionBuilder<StateNode.DoState>) -> Unit {
    /**
     * Forwards to configure, which lets the object be passed wherever a builder lambda is
     * expected.
     */
    override fun invoke(
        builder: StateMachine.GraphBuilder<StateNode, GraphEvent, GraphTarget>.StateDefinitionBuilder<StateNode.DoState>
    ) = configure(builder)

    fun configure(
        builder: StateMachine.GraphBuilder<StateNode, GraphEvent, GraphTarget>.StateDefinitionBuilder<StateNode.DoState>
    ) {
        builder.on<IntEvent>(IntRule(builder))
        builder.on<CaseEvent>(CaseRule(builder))
        builder.on<GotoEvent>(GotoTransitionRule(builder))
        builder.on<ForEvent>(IfTransitionRule(builder))
        builder.on<IfEvent>(IfRule(builder))
        builder.on<CharEvent>(CharRule(builder))
    }
}
