package io.unico.internal

import android.app.Activity
import android.content.Context
import android.widget.TextView
import io.unico.liveness.sdk.core.model.OzAbstractMedia
import io.unico.liveness.sdk.core.model.OzAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ExecutorService

/**
 * One liveness session: for each action in turn the camera records a video of the media-set time into the media
 * folder; when every action has its video the session hands them to the screen (RESULT_OK). The camera work runs
 * on the presenter's [executor].
 */
internal class LivenessSession(
    private val view: LivenessView,
    private val camera: Lazy<CameraEnvironment>,
    private val scope: CoroutineScope,
    private val executor: ExecutorService,
) : LivenessContract.SessionCallbacks {

    private var context: Context? = null
    private var actions: List<OzAction> = emptyList()
    private var screen: ScreenViews? = null
    private var labelWatcher: LabelTextWatcher? = null
    private var enabled = true
    private var durationMs = ACTION_DURATION_MS
    private var job: Job? = null
    private var handedBack = false
    private val media = mutableListOf<OzAbstractMedia>()

    override fun setActions(context: Context, actions: List<OzAction>) {
        this.context = context
        this.actions = actions
    }

    override fun bindScreen(screen: ScreenViews, context: Context) {
        this.screen = screen
        labelWatcher = LabelTextWatcher(screen).also { (screen.labelView as? TextView)?.addTextChangedListener(it) }
    }

    override fun setEnabled(enable: Boolean) {
        enabled = enable
    }

    override fun setMediaSetTime(durationMs: Long) {
        this.durationMs = durationMs
    }

    override fun isMediaSetReady(): Boolean = actions.isNotEmpty() && media.size == actions.size

    /** Records the videos of the actions that have none yet, then finishes. */
    override fun start() {
        val context = context ?: return
        if (!enabled || job != null) return
        val dispatcher = executor.asCoroutineDispatcher()
        job = scope.launch {
            for (action in actions.drop(media.size)) {
                val file = CacheFiles.newFile(context, "${action.name}_${System.currentTimeMillis()}.mp4")
                withContext(dispatcher) { camera.value.onFileReady(file) }
                delay(durationMs)
                withContext(dispatcher) { camera.value.onStateChanged(false, action.name) }
                media += OzAbstractMedia.OzVideo(action, file.path, camera.value.tags.tags)
            }
            job = null
            finish()
        }
    }

    /** Ends the session: a recording still running is ended, and a complete media set is handed to the screen. */
    override fun finish() {
        job?.cancel()
        job = null
        if (camera.isInitialized() && camera.value.licenseManager().get()) {
            camera.value.onStateChanged(false, FINISH_EVENT)
        }
        if (isMediaSetReady() && !handedBack) {
            handedBack = true
            view.finish(Activity.RESULT_OK, null, media.toTypedArray())
        }
    }

    /** Drops the videos taken so far; the next start records every action again. */
    override fun reset() {
        job?.cancel()
        job = null
        media.clear()
        handedBack = false
    }

    override fun release() {
        reset()
        labelWatcher?.let { (screen?.labelView as? TextView)?.removeTextChangedListener(it) }
        labelWatcher = null
        screen = null
        context = null
    }

    private companion object {
        const val ACTION_DURATION_MS = 3_000L
        const val FINISH_EVENT = "finish"
    }
}
