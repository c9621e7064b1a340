package io.unico.internal

import android.content.Context
import io.unico.liveness.sdk.core.model.OzAction

/** The liveness screen's contract between its view (LivenessView) and its presenter. */
internal interface Interractor {

    interface Presenter {
        fun start(context: Context, actions: List<OzAction>)

        fun resume()

        fun pause()

        fun stop(time: Long)

        fun destroy()
    }
}
