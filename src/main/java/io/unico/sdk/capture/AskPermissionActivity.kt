/*
 * Collects the fields of one capture event through setter calls and, in send, packs them into a
 * CaptureEvent passed to EventDispatcher.dispatch. Each setter overwrites one private field, so
 * the last call before send wins. A field that was never set goes out as null, and the flag goes
 * out as false. send clears nothing. reset nulls every field and empties the record list, so
 * values carry over into the next event unless reset runs between events.
 */
package io.unico.sdk.capture

public class
AskPermissionActivity(
    private val valueSource: MetricSource,
) : CaptureEventCollector {

    private var thirdMetric: Int? = null
    private var duration: DurationValue? = null
    private var theme: IAcessoBioTheme? = null
    private var details: CaptureEvent.Details? = null
    private var taskResult: TaskResult? = null
    private var firstMetric: Int? = null
    private var secondaryId: String? = null
    private var status: CaptureStatus? = null
    private var extraMetric: Int? = null
    private var secondMetric: Int? = null
    private var mode: CaptureMode? = null
    private var primaryId: String? = null
    private var origin: CaptureOrigin? = null
    private var flagged: Boolean = false
    // Holds the copies made in addRecord. reset clears this same list instead of replacing it.
    private var records: MutableList<StepRecord> = ArrayList()

    override fun setMetrics(
        first: Long,
        second: Long,
        third: Long,
    ) {
        // toInt keeps only the low 32 bits of each Long, so 4294967297L is stored as 1. Values
        // within Int range pass through unchanged.
        this.firstMetric = first.toInt()
        this.secondMetric = second.toInt()
        this.thirdMetric = third.toInt()
    }

    override fun setExtraMetric(value: Long) {
        this.extraMetric = value.toInt()
    }

    override fun setDuration(value: Int) {
        // The Int is widened to Long for DurationValue, and send reads it back through value().
        this.duration = DurationValue(value.toLong())
    }

    // The flag only ever turns on here; reset is the only place that sets it back to false.
    override fun setFlag() {
        this.flagged = true
    }

    override fun setSecondaryId(secondaryId: String) {
        this.secondaryId = secondaryId
    }

    override fun setPrimaryId(primaryId: String) {
        this.primaryId = primaryId
    }

    override fun setOrigin(origin: CaptureOrigin) {
        this.origin = origin
    }

    // Always returns true. The theme's name() is not read until send runs.
    override fun setTheme(
        theme: IAcessoBioTheme,
    ): Boolean {
        this.theme = theme
        return true
    }

    override fun setMode(
        mode: CaptureMode,
    ): Boolean {
        this.mode = mode
        return true
    }

    override fun setStatus(
        status: CaptureStatus,
    ): Boolean {
        this.status = status
        return true
    }

    override fun setResult(
        taskResult: TaskResult,
    ) {
        this.taskResult = taskResult
    }

    override fun addRecord(
        record: StepRecord,
    ) {
        // Stores a new StepRecord built from the given record's entries, identifier and timestamp,
        // not the passed instance itself.
        this.records.add(
            StepRecord(
                record.entries(),
                record.identifier(),
                record.timestamp(),
            ),
        )
    }

    override fun setDetails(
        details: CaptureEvent.Details?,
    ) {
        this.details = details
    }

    // valueSource is constructor state, so it is the one thing reset leaves in place.
    override fun reset() {
        secondaryId = null
        primaryId = null
        secondMetric = null
        firstMetric = null
        thirdMetric = null
        extraMetric = null
        duration = null
        flagged = false
        theme = null
        mode = null
        taskResult = null
        status = null
        origin = null
        records.clear()
        details = null
    }

    override fun send() {
        val status = this.status
        val themeName = theme?.name()
        val primaryId = this.primaryId
        val origin = this.origin
        val mode = this.mode
        val flagged = this.flagged
        val durationValue = duration?.value()
        val deviceDetails = DeviceDetails(null, null)
        // The arguments go in the order extra, third, second, first, then the provider value,
        // which is the reverse of the order setMetrics takes.
        val metrics = CaptureMetrics(
            extraMetric,
            thirdMetric,
            secondMetric,
            firstMetric,
            readProviderValue(),
        )
        val secondaryId = this.secondaryId
        val extraDetails = ExtraDetails(null, null, null)
        val stepPayloads: List<StepPayload> = Mappers.toStepPayloads(records)
        val taskResult = this.taskResult
        // When no task result was set, the payload is null and Mappers is not called.
        val taskResultPayload = if (taskResult != null) Mappers.toTaskResultPayload(taskResult) else null
        val details = this.details
        // Every slot with no collected value is passed as a literal null, and state stays as it is
        // after dispatch.
        EventDispatcher.dispatch(
            CaptureEvent(
                origin,
                null,
                primaryId,
                null,
                secondaryId,
                null,
                null,
                deviceDetails,
                extraDetails,
                null,
                flagged,
                metrics,
                durationValue,
                themeName,
                mode,
                status,
                stepPayloads,
                taskResultPayload,
                details,
            ),
        )
    }

    // Returns valueSource's current value, truncated to Int, only while CaptureFlags.current is
    // on. Otherwise the metric slot is null.
    private fun readProviderValue(): Int? {
        if (CaptureFlags.current.isOn()) {
            return valueSource.currentValue().toInt()
        }
        return null
    }

}
