package io.unico.internal

import android.content.Context
import io.unico.liveness.sdk.core.ErrorHandler
import io.unico.liveness.sdk.core.OzLivenessSDK
import io.unico.liveness.sdk.core.model.OzAction
import io.unico.liveness.sdk.exceptions.OzException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The liveness screen's presenter. start shows the camera preview and runs a liveness session (LivenessSession)
 * for the actions; resume and pause start and stop the camera's frame analysis (resume starts a new session
 * when the last one was stopped); stop finishes the session (SetMediaSetSuspend); destroy finishes it and
 * releases the camera (SetAnalysesSuspend). An error ends the screen with its API code, else 30.
 */
internal class LivenessPresenter(
    private val context: Context,
    private val view: LivenessView,
    private val scope: CoroutineScope,
    private val mode: LivenessMode,
) : Interractor.Presenter, AnalysisConnection, ErrorHandler {

    private var session: LivenessContract.SessionCallbacks? = null

    private val running = AtomicBoolean(false)

    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    private val camera: Lazy<CameraEnvironment> = lazy {
        CameraXEnvironment(
            context, CameraEnvironment.Listener { }, this, AdditionalTags(), scope, OzLivenessSDK.config,
            SwapUvMode.NONE, view
        )
    }

    override fun start(context: Context, actions: List<OzAction>) {
        val binding = view.binding ?: return
        try {
            running.set(true)
            camera.value.showPreview(CameraViewHolder(binding.previewX, binding.preview), context)
            val session = LivenessSession(view, camera, scope, executor)
            setCurrentSession(session)
            session.bindScreen(object : ScreenViews {
                override val labelView = binding.centerHint
            }, context)
            session.setActions(context, actions)
            session.start()
        } catch (e: Exception) {
            onError(e)
        }
    }

    override fun resume() {
        if (!running.get()) {
            start(view.uiContext, view.actions)
        } else if (camera.isInitialized()) {
            camera.value.startAnalysis()
        }
    }

    override fun pause() {
        if (camera.isInitialized()) {
            camera.value.stopAnalysis()
        }
    }

    override fun stop(time: Long) {
        scope.launch(start = CoroutineStart.UNDISPATCHED) { SetMediaSetSuspend(this@LivenessPresenter).run(this) }
    }

    override fun destroy() {
        scope.launch(start = CoroutineStart.UNDISPATCHED) { SetAnalysesSuspend(this@LivenessPresenter).run(this) }
    }

    override fun onError(e: Throwable) {
        scope.launch {
            session?.release()
            setCurrentSession(null)
            running.set(false)
            view.finish((e as? OzException)?.apiErrorCode ?: ERROR_CODE, e.message, null)
        }
    }

    override fun session(): LivenessContract.SessionCallbacks? = session

    override fun setCurrentSession(session: LivenessContract.SessionCallbacks?) {
        this.session = session
    }

    override fun runningFlag(): AtomicBoolean = running

    override fun executor(): ExecutorService = executor

    override fun lazyClient(): Lazy<CameraEnvironment> = camera

    companion object {
        /** The result code of an error that carries no API code (as LivenessFlow gives it). */
        const val ERROR_CODE = 30
    }
}
