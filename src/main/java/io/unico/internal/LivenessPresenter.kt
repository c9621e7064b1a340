package io.unico.internal

import android.content.Context
import io.unico.liveness.sdk.core.model.OzAction
import kotlinx.coroutines.CoroutineScope

/**
 * The liveness screen's presenter. The liveness session it runs (camera, action challenges, media and
 * analysis) is not in this tree: start throws NotImplementedError. With no session running, resume,
 * pause, stop and destroy have nothing to act on.
 */
internal class LivenessPresenter(
    private val context: Context,
    private val view: LivenessView,
    private val scope: CoroutineScope,
    private val mode: LivenessMode,
) : Interractor.Presenter {

    override fun start(context: Context, actions: List<OzAction>): Unit =
        throw NotImplementedError("LivenessPresenter: the liveness session is not in this tree")

    override fun resume() = Unit

    override fun pause() = Unit

    override fun stop(time: Long) = Unit

    override fun destroy() = Unit
}
