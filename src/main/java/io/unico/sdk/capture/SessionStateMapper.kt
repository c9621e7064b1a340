package io.unico.sdk.capture

import com.jallelor.sdk.api.JalleLor

/** Maps a JalleLor session state to the capture result that JalleLorFaceCapture calls back with. */
interface SessionStateMapper {
    fun map(state: JalleLor.State): CaptureResult<Any?>
}
