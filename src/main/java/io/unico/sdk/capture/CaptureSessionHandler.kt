/*
 * Forwards capture-session calls either to a repository, which holds flags, steps, theme, timings
 * and results, or to an event tracker, which records session start, stages, errors, device info
 * and the result string. The handler keeps its own session source, session name and step list, and
 * setSession, start and addStep update them before passing them on. Device info is loaded on
 * coroutines run by the injected dispatcher, combined with two values from DeviceInfo.dispatch,
 * and sent to the tracker, which then records DEVICE_INFO_SENT. The default session name is built
 * once, at construction, by the companion's decode routine.
 */
package io.unico.sdk.capture

import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.reflect.Method
import java.util.Random

/**
 * Instances come only through the private constructor. The coroutine context holds just the
 * dispatcher and no Job, so each launch here starts a root coroutine that nothing in this class
 * cancels.
 */
internal class CaptureSessionHandler private constructor(
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val repository: CaptureSessionRepository,
    private val configurationProvider: ConfigurationProvider,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val tracker: CaptureEventTracker,
    private val documentCameraCallback: DocumentCameraCallback
) : CaptureSessionContract, CoroutineScope {
    override val coroutineContext: CoroutineContext = dispatcher
    /**
     * Changes only when addStep receives a non-null flag, so the last non-null value stays in
     * effect for every later step.
     */
    private var stepsEnabled: Boolean = false
    private var source: SessionSource = SessionSource.DEFAULT
    /**
     * decode writes its output into slot 0 of this one-element array and throws on failure, so the
     * String cast below runs only after a successful decode.
     */
    private var sessionName: String = run {
        val result = arrayOfNulls<Any>(1)
        decode("", (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 311, result)
        (result[0] as String).intern()
    }

    /**
     * Steps build up in call order; reset does not clear this list, so steps added before a reset
     * remain.
     */
    private val steps: MutableList<CaptureStep> = mutableListOf()

    /**
     * Uses whatever source and name are current, so a setSession call made earlier changes what
     * the tracker receives.
     */
    override fun startSession(): Boolean? {
        return tracker.startSession(
            SessionRequest(
                sessionName,
                source,
                SessionMode.STANDARD
            )
        )
    }

    override fun applyConfiguration(): Boolean? {
        return repository.applyConfiguration(configurationProvider.getConfiguration())
    }


    /**
     * Returns at once; the work runs on the dispatcher. If the provider returns null, nothing is
     * sent and no stage is recorded.
     */
    override fun refreshDeviceInfo() {
        launch {
            val deviceInfo = deviceInfoProvider.loadDeviceInfo()

            if (deviceInfo != null) {
                val ninth = deviceInfo.ninthText()
                // A fresh Random is created on each run and yields a value in [0, 488664090).
                val nextInt = Random().nextInt(488664090)
                // The shared static key is multiplied in place on every run, with Int overflow
                // wrapping, so each dispatch call receives a different key.
                DeviceInfo.primaryDispatchKey *= -806959803
                val primaryKey = DeviceInfo.primaryDispatchKey
                val priority = Thread.currentThread().priority
                // The free-memory Long is truncated to Int. The explicit cast throws
                // ClassCastException if dispatch returns a non-null value that is not a Double.
                val third = DeviceInfo.dispatch(
                    Runtime.getRuntime().freeMemory().toInt(),
                    arrayOf<Any?>(deviceInfo),
                    primaryKey,
                    nextInt,
                    priority,
                    966866755,
                    -966866754
                ) as Double?
                val fifth = deviceInfo.fifthText()
                val seventh = deviceInfo.seventhText()
                val tenth = deviceInfo.tenthText()
                val first = deviceInfo.firstNumber()
                // The three secondary statics are also multiplied in place, and each updated value
                // is read back right before the second dispatch.
                DeviceInfo.secondaryDispatchKey *= -49274713
                val secondaryKey = DeviceInfo.secondaryDispatchKey
                DeviceInfo.secondaryDispatchSeed *= -1527585742
                val secondarySeed = DeviceInfo.secondaryDispatchSeed
                DeviceInfo.secondaryDispatchMask *= -957892897
                val secondaryMask = DeviceInfo.secondaryDispatchMask
                val second = DeviceInfo.dispatch(
                    android.os.Process.myTid(),
                    arrayOf<Any?>(deviceInfo),
                    secondarySeed,
                    secondaryKey,
                    secondaryMask,
                    -1384513115,
                    1384513115
                ) as Double?
                val eleventh = deviceInfo.eleventhText()
                val eighth = deviceInfo.eighthText()
                val fourth = deviceInfo.fourthNumber()
                val sixth = deviceInfo.sixthText()
                // DeviceInfo is built from positional arguments, so the order first through
                // eleventh must match its constructor.
                tracker.sendDeviceInfo(
                    DeviceInfo(
                        first, second,
                        third, fourth, fifth, sixth, seventh, eighth,
                        ninth, tenth, eleventh
                    )
                )
                // Recorded only after sendDeviceInfo returns, so this stage never appears without
                // a send attempt.
                tracker.trackStage(CaptureEvents.Stage.DEVICE_INFO_SENT)
            }
        }

    }

    override fun beginTracking() {
        tracker.begin()
    }

    /**
     * The tracking id that is read here is discarded. An ErrorInfo with every field null replaces
     * any earlier error before the tracker finishes and the repository is cleared. Source, name
     * and steps keep their values.
     */
    override fun reset() {
        tracker.trackingId()
        tracker.setError(ErrorInfo(null, null, null))
        tracker.finish()
        repository.clear()
    }

    override fun setFlag(enabled: Boolean) {
        if (enabled) {
            repository.updateFlag(CaptureState.Flag.ON)
        } else repository.updateFlag(CaptureState.Flag.OFF)
    }

    /**
     * Passes the current source and name back through setSession, which leaves them unchanged, and
     * then records STARTED.
     */
    override fun start() {
        setSession(source, sessionName)
        tracker.trackStage(CaptureEvents.Stage.STARTED)
    }

    override fun setLabel(label: String) {
        tracker.setLabel(label)
    }

    /**
     * Order: both values are stored, the device-info update is launched, the repository is
     * committed, and CONFIGURED is recorded. Because launch does not wait, commit and the stage
     * can happen before the device info is sent. The method always returns true.
     */
    override fun configure(primary: String, secondary: String): Boolean {

        repository.setPrimary(primary)
        repository.setSecondary(secondary)
        launchDeviceInfoUpdate()
        repository.commit()
        tracker.trackStage(CaptureEvents.Stage.CONFIGURED)
        return true
    }

    /**
     * Follows the same steps as refreshDeviceInfo. Passing coroutineContext explicitly adds
     * nothing beyond the scope's own dispatcher, so the two paths run the same way, and a change
     * to one must be copied to the other to keep them equal.
     */
    private fun launchDeviceInfoUpdate() {
        launch(coroutineContext) {
            val deviceInfo = deviceInfoProvider.loadDeviceInfo()

            if (deviceInfo != null) {
                val ninth = deviceInfo.ninthText()
                val nextInt = Random().nextInt(488664090)
                DeviceInfo.primaryDispatchKey *= -806959803
                val primaryKey = DeviceInfo.primaryDispatchKey
                val priority = Thread.currentThread().priority
                val third = DeviceInfo.dispatch(
                    Runtime.getRuntime().freeMemory().toInt(),
                    arrayOf<Any?>(deviceInfo),
                    primaryKey,
                    nextInt,
                    priority,
                    966866755,
                    -966866754
                ) as Double?
                val fifth = deviceInfo.fifthText()
                val seventh = deviceInfo.seventhText()
                val tenth = deviceInfo.tenthText()
                val first = deviceInfo.firstNumber()
                DeviceInfo.secondaryDispatchKey *= -49274713
                val secondaryKey = DeviceInfo.secondaryDispatchKey
                DeviceInfo.secondaryDispatchSeed *= -1527585742
                val secondarySeed = DeviceInfo.secondaryDispatchSeed
                DeviceInfo.secondaryDispatchMask *= -957892897
                val secondaryMask = DeviceInfo.secondaryDispatchMask
                val second = DeviceInfo.dispatch(
                    android.os.Process.myTid(),
                    arrayOf<Any?>(deviceInfo),
                    secondarySeed,
                    secondaryKey,
                    secondaryMask,
                    -1384513115,
                    1384513115
                ) as Double?
                val eleventh = deviceInfo.eleventhText()
                val eighth = deviceInfo.eighthText()
                val fourth = deviceInfo.fourthNumber()
                val sixth = deviceInfo.sixthText()
                tracker.sendDeviceInfo(
                    DeviceInfo(
                        first, second,
                        third, fourth, fifth, sixth, seventh, eighth,
                        ninth, tenth, eleventh
                    )
                )
                tracker.trackStage(CaptureEvents.Stage.DEVICE_INFO_SENT)
            }
        }
    }


    /**
     * Overwrites both fields unconditionally and always reports true. The parameter shadows the
     * field, so this.source is required here.
     */
    override fun setSession(
        source: SessionSource,
        name: String
    ): Boolean? {
        this.source = source
        sessionName = name
        return true
    }

    /**
     * Commits pending repository state before the tracker builds the string. alternate=true
     * selects ALTERNATE; otherwise the status is DEFAULT.
     */
    override fun buildResult(
        alternate: Boolean,
        data: String?,
        payload: ResultPayload?
    ): String {
        repository.commit()
        var status = ResultStatus.DEFAULT
        if (alternate) status = ResultStatus.ALTERNATE
        return tracker.buildResult(
            status,
            data,
            payload
        )
    }

    override fun setTheme(theme: IAcessoBioTheme): Boolean {
        return repository.applyTheme(theme)
    }

    /**
     * The step is appended even when enabled is null. The repository then gets the current flag
     * together with the full accumulated list, not only the new step.
     */
    override fun addStep(enabled: Boolean?, step: CaptureStep) {
        steps.add(step)
        enabled?.let { stepsEnabled = it }
        repository.updateSteps(
            CaptureStepsState(
                stepsEnabled,
                steps
            )
        )
    }

    /**
     * Only code and message are set; the middle ErrorInfo field is always null here.
     */
    override fun reportError(code: Int, message: String) {
        tracker.setError(ErrorInfo(code, null, message))
    }

    override fun cancel() {
        repository.cancel()
    }

    override fun setAttempts(count: Int) {
        repository.setAttempts(count)
    }

    override fun setDuration(millis: Long) {
        repository.setDuration(millis)
    }

    override fun setTimings(first: Long, second: Long, third: Long) {
        repository.setTimings(first, second, third)
    }

    override fun setResult(result: CaptureResult) {
        repository.setResult(result)
    }

    override fun setMetadata(metadata: CaptureMetadata) {
        repository.setMetadata(metadata)
    }

    override fun setOptions(options: CaptureOptions) {
        repository.setOptions(options)
    }

    override fun trackEvent(event: CaptureEvent) {
        tracker.trackEvent(event)
    }

    override fun pause() {
        tracker.pause()
    }

    /**
     * Reads from the tracker on each call; nothing is cached here.
     */
    override fun getTrackingId(): String {
        return tracker.trackingId()
    }

    override fun getToken(): String {
        return tracker.token()
    }

    override fun resume() {
        tracker.resume()
    }


    companion object {

        /**
         * Used only after being XORed with the second constant at the mask step in decode.
         */
        private const val DECODE_MASK: Long = -3525571027834545528L
        private val nameTable: ByteArray = byteArrayOf()

        // Decodes an obfuscated string constant through reflectively loaded transforms.
        private fun decode(encoded: String, key: Int, out: Array<Any?>) {
            // Pass one turns each character into a Long through a reflectively invoked transform.
            // Pass two narrows those Longs back into characters.
            val chars = encoded.toCharArray()
            // The key and the cursor live in this shared state object, which both the transform
            // and advance receive.
            val state = DecoderState()
            state.key = key
            val length = chars.size
            val values = LongArray(length)
            state.index = 0
            try {
                while (state.index < chars.size) {
                    val position = state.index
                    val current = chars[state.index]
                    // The lookup cache is checked first, and the method is loaded only on a miss.
                    var transform = ReflectionLoader.cached(-404186546)
                    if (transform == null) {
                        val nameStart: Byte = 0
                        val nameOffset = (nameStart - 1).toByte()
                        transform = ReflectionLoader.load(
                            (ExpandableListView.getPackedPositionGroup(0L) + 26079).toChar(),
                            53 - (KeyEvent.getMaxKeyCode() shr 16),
                            (ViewConfiguration.getWindowTouchSlop() shr 8) + 4589,
                            230912615,
                            false,
                            decodeName(nameStart.toShort(), nameOffset.toInt(), (nameOffset + 1).toByte().toShort()),
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java)
                        )
                    }
                    // The call is static (receiver null). It passes the character code plus the
                    // same state object in both remaining argument slots.
                    val transformed = (transform as Method).invoke(null, current.code, state, state) as Long
                    values[position] = transformed xor (DECODE_MASK xor -0x527a1ac40e7b02bfL)
                    // Moving the cursor depends entirely on advance; the loop stops only if the
                    // invoked step moves state.index forward.
                    advance(state)
                }

                val decoded = CharArray(length)
                state.index = 0
                while (state.index < chars.size) {
                    // toInt().toChar() keeps only the low 16 bits of each Long.
                    decoded[state.index] = values[state.index].toInt().toChar()
                    advance(state)
                }

                out[0] = String(decoded)
            } catch (e: Throwable) {
                // Method.invoke wraps failures, so the cause is rethrown when one exists to
                // surface the underlying exception; otherwise the caught throwable is rethrown.
                throw e.cause ?: e
            }
        }

        // Moves the decoder state to the next character.
        private fun advance(state: DecoderState) {
            // Same cache-then-load pattern as the transform in decode; the method found here is
            // invoked statically with the state passed twice.
            var step = ReflectionLoader.cached(1803544494)
            if (step == null) {
                val uptime = SystemClock.uptimeMillis()
                step = ReflectionLoader.load(
                    TextUtils.indexOf("", "", 0).toChar(),
                    52 - (android.os.Process.myPid() shr 22),
                    2115 - uptime.compareTo(0L),
                    -2125197433,
                    false,
                    "",
                    arrayOf<Class<*>>(Any::class.java, Any::class.java)
                )
            }
            (step as Method).invoke(null, state, state)
        }

        /**
         * Builds first*3+1 bytes. The first byte is 108 - third*2; each later byte adds
         * table[offset] after offset is incremented, starting from second+4. For example, first =
         * 2 yields 7 bytes, with the first table read at index second+5.
         */
        private fun decodeName(first: Short, second: Int, third: Short): String {
            val table = nameTable
            var current = 108 - third * 2
            val length = first * 3 + 1
            var offset = second + 4
            val bytes = ByteArray(length)
            var position = 0
            while (true) {
                bytes[position] = current.toByte()
                // The result is returned as soon as the last byte is written. Masking with 0xff
                // maps negative bytes to chars 128–255 rather than to negative codes.
                if (++position == length) {
                    return String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
                }
                offset++
                current += table[offset]
            }
        }

    }
}
