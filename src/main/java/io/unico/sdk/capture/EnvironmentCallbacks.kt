/*
 * Forwards each capture callback to the listener returned by environment.listener(), which is
 * fetched again on every call. Errors are split into a code and a description, the status and
 * event callbacks map to fixed enum values, and results pass through unchanged.
 */
package io.unico.sdk.capture

import com.privora.acessobio_android.services.dto.ErrorBio

class EnvironmentCallbacks internal constructor(private val environment: CaptureEnvironment) : CaptureCallbacks {

    override fun onError(bio: ErrorBio) {
        environment.listener().reportError(bio.code, bio.description)
    }

    override fun onResult(result: CaptureResult<*>) {
        environment.listener().deliverResult(result)
    }

    override fun onResultThen(
        result: CaptureResult<*>,
        function: () -> Unit
    ) {
        // The follow-up function travels with the result, so deliverResultThen decides when it
        // runs.
        environment.listener().deliverResultThen(result, function)
    }

    override fun onInterrupted(): Unit = environment.listener().reportStatus(CaptureStatus.INTERRUPTED)

    override fun onPrimaryEvent(): Unit = environment.listener().reportEvent(CaptureEvent.PRIMARY)

    override fun onSecondaryEvent(): Unit = environment.listener().reportEvent(CaptureEvent.SECONDARY)

    override fun onResultReady(result: CaptureResult<*>) {
        environment.listener().deliverResult(result)
    }
}
