package io.unico.sdk.capture

/** The key under which BooleanFlowNotifier emits its flag. */
enum class FlowKey {
    Defaults;

    fun current(): String = name
}
