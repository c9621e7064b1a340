package io.unico.sdk.capture

/** The flows that BooleanFlowNotifier hands a flag to. */
interface FlowRegistry {
    fun flows(): List<Flow>

    interface Flow {
        fun emit(key: String, value: Boolean)
    }
}
