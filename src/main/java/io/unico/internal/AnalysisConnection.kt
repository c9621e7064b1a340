package io.unico.internal

import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

/**
 * What a liveness presenter holds for its session (LivenessPresenter implements it): the running session, the
 * running flag, the executor of its background work and the camera connection, made on first use.
 * SetMediaSetSuspend and SetAnalysesSuspend act on it.
 */
internal interface AnalysisConnection {
    fun session(): LivenessContract.SessionCallbacks?

    fun setCurrentSession(session: LivenessContract.SessionCallbacks?)

    fun runningFlag(): AtomicBoolean

    fun executor(): ExecutorService

    fun lazyClient(): Lazy<CameraEnvironment>
}
