package io.unico.internal

/**
 * The recorder that DispatcherProvider.reportLongPair reaches by reflection: the static "AnalysisRequest"
 * instance and the static "setAnalyses" slot, which it reads and writes by those names. Its methods are
 * looked up by names decoded from hidden tables that this tree does not hold, so none is written here.
 */
class EventRecorder {

    companion object {
        @JvmField
        val AnalysisRequest = EventRecorder()

        @JvmField
        var setAnalyses: TimedEvent? = null
    }
}
