package io.unico.internal

/**
 * The session registry that LoginRequest.storeSessionCode reaches by reflection: its instance
 * (the static field AnalysisRequest) and the session code stored in it (the static field setAnalyses).
 * The methods it calls on the registry go by names decoded from a table that is not in this tree.
 */
internal class SessionRegistry {
    companion object {
        @JvmField
        var AnalysisRequest: SessionRegistry? = null

        @JvmField
        var setAnalyses: CodedValue? = null
    }
}

/** A session code with its kind (LoginRequest.storeSessionCode builds it by reflection). */
internal class CodedValue(val kind: Int, val code: Long?)

/** The same registry as CameraSpecs.dispatch names it (it reports codes 904 and 204 to it). */
internal typealias RuntimeBridge = SessionRegistry

/** The same registry as FolderMetaReader names it. */
internal typealias IntegrityReporter = SessionRegistry
