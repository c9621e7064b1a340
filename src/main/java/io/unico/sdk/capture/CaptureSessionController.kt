/*
 * Keeps per-session state that arrives through the callbacks and bundles it into one tag for the
 * result sink. startSession hands the session's handle, stop and selfie to their consumers, then
 * stores the session. setRequest and setThreshold store values that submit reads later.
 * advanceSession, clearRequest and endSession each null out a different group of fields on a copy
 * of the stored session, so they do nothing until a session has started. submit can run at any
 * point and passes null for anything not yet set.
 */
package io.unico.sdk.capture

class CaptureSessionController(
    private val resultSink: ResultSink,
    private val handleConsumer: HandleConsumer,
    private val stopConsumer: StopConsumer,
    private val sink: SessionSink,
) : SessionControlCallbacks {
    private var threshold: Double? = null
    private var request: CaptureRequest? = null
    private var session: CaptureSessionState? = null
    private var frameIndex: FrameIndex? = null
    private var startTrack: TrackHolder? = null
    private var defaultTrack: TrackHolder? = null

    override fun setRequest(request: CaptureRequest): Boolean {
        this.request = request
        return true
    }

    override fun startSession(session: CaptureSessionState): Boolean {
        handleConsumer.accept(session.handle())
        stopConsumer.accept(session.stop())
        sink.accept(session.selfie())
        this.session = session
        return true
    }

    override fun setThreshold(value: Double?): Boolean {
        threshold = value
        return true
    }

    override fun advanceSession() {
        // copy keeps every other field, so only the per-frame face and brightness readings and the
        // payload are cleared.
        session = session?.copy(
            faceRect = null,
            faceScore = null,
            faceAngle = null,
            brightness = null,
            payload = null,
        )
    }

    override fun clearRequest() {
        request = null
        // The session itself survives; only its buffered frames, results and payload are dropped
        // along with the request.
        session = session?.copy(
            frameBuffer = null,
            lastResult = null,
            payload = null,
            result = null,
        )
    }

    override fun endSession() {
        session = session?.copy(
            startTime = null,
            faceScore = null,
            faceAngle = null,
            faceCount = null,
            brightness = null,
            endTime = null,
        )
    }

    override fun submit(): Boolean {
        // Reads the session once into a local so every value below comes from the same session
        // object.
        val currentSession = session
        val source = SessionSource(
            currentSession?.input(),
            FrameSet(
                frameIndex,
                defaultTrack?.current()?.frames(),
                defaultTrack?.current()?.ids(),
                defaultTrack?.current()?.names(),
            ),
        )
        // A null answer from the sink is reported as a failed submit.
        return resultSink.submit(
            tag = SessionTag(
                currentSession?.sessionId(),
                currentSession?.category(),
                currentSession?.reviewMode(),
                currentSession?.verificationId(),
                threshold,
                startTrack?.current()?.frames()?.firstOrNull()?.media,
                currentSession?.messages(),
                SessionOutput(currentSession?.output()),
                Timing(currentSession?.time()),
                currentSession?.provider(),
                currentSession?.flag(),
                currentSession?.details(),
                request,
                source,
                currentSession?.extensions(),
                currentSession?.capture(),
                currentSession?.voice()?.value,
            ),
        ) ?: false
    }
}
