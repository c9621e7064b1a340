/*
 * Buffers two kinds of records in the EventJournal class: log lines, which a writer coroutine
 * appends with a timestamp to JournalFile, and JournalEvent records, which a sending coroutine
 * serializes, encrypts and hands to an EventStore for JournalUploader to upload. Calls such as
 * logJournal, send, startWriter and clear pack their arguments into an array and pass it to the
 * companion's dispatch, which computes a selector from integer keys and routes to launchWriter, an
 * immediate upload, writeJournal or restartWriter. Each event is stamped, when it is built, with
 * the journal's current session, action and folder ids. Some text, such as the log separator, the
 * filter tag and a charset name, comes from decodeText and decodeChars, which combine stored
 * tables with reflectively loaded helper methods.
 */
package io.unico.internal

import android.content.Context
import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.Base64
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.Gson
import io.unico.liveness.sdk.core.OzLivenessSDK
import io.unico.liveness.sdk.core.StatusListener
import io.unico.liveness.sdk.exceptions.OzException
import io.unico.liveness.sdk.logging.OzLogging
import java.lang.reflect.Method
import java.nio.charset.Charset
import java.text.DateFormat
import java.util.Date
import java.util.Random
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.yield

/**
 * Collects log lines and journal events; log lines go to the journal file,
 * events are encrypted into the event store and uploaded.
 */
class EventJournal(
        private val scope: CoroutineScope,
        private val analytics: DispatcherProvider
) {
    /**
     * One-shot guard for start: it is read and set inside synchronized(this), so only the first
     * start call creates a store and launches the sending loop. It is never reset.
     */
    @Volatile
    private var useInstantMode = false

    /**
     * Set by launchWriter to the coroutine that drains pendingLogs. clear cancels and joins this
     * job before it deletes the log file.
     */
    private var writerJob: Job? = null

    /**
     * Stamped onto every event built after it is set. It may be null.
     */
    private var folderId: String? = null

    /**
     * Unbounded queue of (tag, line) pairs. log adds to it without blocking, and only the writer
     * loop in launchWriter takes from it. Lines wait here until a writer is running.
     */
    private val pendingLogs = LinkedBlockingQueue<Pair<String, String>>()

    /**
     * Accepted events from writeJournal wait here until the sending loop in startSending takes
     * them, in arrival order.
     */
    private val events = LinkedBlockingQueue<JournalEvent>()

    /**
     * Supplies the allowFileLogging flag read by log and the journal and event observers notified
     * by writeJournal.
     */
    private var logging = OzLogging()

    /**
     * Threshold checked by writeJournal through allows(level) for every event that is not forced.
     * It starts at EVENT.
     */
    private var logLevel = LogLevel.EVENT

    /**
     * Assigned in init, so it is never unset.
     */
    private var sessionId: String

    /**
     * Nullable, unlike sessionId. A null value is stored on events as it is.
     */
    private var actionId: String?

    init {
        // One random UUID seeds both ids, so session and action ids match until a setter changes
        // one of them.
        val id = UUID.randomUUID().toString()
        sessionId = id
        actionId = id
    }

    fun getLogging(): OzLogging {
        val zero = 2 % 2
        val counter = oddCounter
        val step = counter + 19
        evenCounter = step % 128
        val parity = step % 2
        val current = logging
        val nextStep = counter + 53
        evenCounter = nextStep % 128
        val nextParity = nextStep % 2
        return current
    }

    /**
     * Swapping the logging object affects later log and writeJournal calls only. Events that are
     * already queued keep the observers that were in place when they were accepted.
     */
    fun setLogging(logging: OzLogging) {
        val zero = 2 % 2
        val step = evenCounter + 71
        oddCounter = step % 128
        val parity = step % 2
        this.logging = logging
        val nextStep = oddCounter + 51
        evenCounter = nextStep % 128
        val nextParity = nextStep % 2
    }

    /**
     * The new level filters only events created after this call. Events already in the queue are
     * not checked again.
     */
    fun setLogLevel(level: LogLevel) {
        val zero = 2 % 2
        val step = oddCounter + 29
        evenCounter = step % 128
        if (step % 2 != 0) {
            logLevel = level
            val trap = 77 / 0
        } else {
            logLevel = level
        }
        val nextStep = evenCounter + 55
        oddCounter = nextStep % 128
        val nextParity = nextStep % 2
    }

    /**
     * Accepts null. Events that were already built keep the folder id they captured.
     */
    fun setFolderId(folderId: String?) {
        val zero = 2 % 2
        val counter = oddCounter
        val step = counter + 39
        evenCounter = step % 128
        val parity = step % 2
        this.folderId = folderId
        val nextStep = counter + 23
        evenCounter = nextStep % 128
        if (nextStep % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * Events built after this call carry the new session id. Events that are queued or already
     * uploaded keep the old one.
     */
    fun setSessionId(sessionId: String) {
        val zero = 2 % 2
        val step = evenCounter + 31
        oddCounter = step % 128
        if (step % 2 == 0) {
            this.sessionId = sessionId
            val trap = 10 / 0
        } else {
            this.sessionId = sessionId
        }
        val nextStep = evenCounter + 81
        oddCounter = nextStep % 128
        val nextParity = nextStep % 2
    }

    /**
     * Returns the id assigned in init or by setSessionId. The counter steps before the return only
     * update companion state.
     */
    fun getSessionId(): String {
        val zero = 2 % 2
        val step = evenCounter + 75
        oddCounter = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return sessionId
    }

    /**
     * Accepts null. The value is copied onto each later event by writeJournal and by the upload
     * branch of dispatch.
     */
    fun setActionId(actionId: String?) {
        val zero = 2 % 2
        val step = oddCounter + 17
        evenCounter = step % 128
        val parity = step % 2
        this.actionId = actionId
        if (parity != 0) {
            val trap = 80 / 0
        }
    }

    fun start(context: Context) {
        // The check and the set happen under one lock, so two threads calling start together
        // cannot both get past this block.
        synchronized(this) {
            if (useInstantMode) return
            useInstantMode = true
        }
        // The same store instance is shared by the sending loop, which writes to it, and the
        // uploader, which reads from it. The loop is launched first, so events queued before start
        // are stored once it runs.
        val store = EventStore(context)
        startSending(store)
        JournalUploader(scope, analytics, store).start()
    }

    private fun startSending(store: EventStore) {
        val zero = 2 % 2
        val args = arrayOf<Any?>(this)
        val threadId = Process.myTid()
        // Passes the same keys and the same one-element argument array as startWriter, so this
        // dispatch takes the same route before the sending loop starts.
        dispatch(SystemClock.elapsedRealtime().toInt(), 492201111, args, Runtime.getRuntime().maxMemory().toInt(),
                threadId, -492201110, Runtime.getRuntime().maxMemory().toInt())
        // Encrypts every queued event and hands it to the store
        scope.launch(analytics.io()) {
            // events.take() blocks the IO thread while the queue is empty and is not wrapped in
            // runInterruptible. Cancellation is therefore noticed only after an event arrives.
            while (isActive) {
                val event = events.take()
                // A failure while serializing, encrypting or storing one event drops that event,
                // and the loop goes on to the next one.
                runCatching {
                    val noArgs = arrayOfNulls<Any>(0)
                    val totalMemory = Runtime.getRuntime().totalMemory().toInt()
                    val cpuTime = Process.getElapsedCpuTime().toInt()
                    // The Gson instance comes from JsonProvider.dispatch each time. The whole
                    // JournalEvent, including its ids and data, becomes the JSON text.
                    val json = (JsonProvider.dispatch(-229630729, noArgs, Process.getElapsedCpuTime().toInt(),
                            totalMemory, Process.myTid(), 229630730, cpuTime) as Gson).toJson(event)
                    val bytes = json.toByteArray(Charsets.UTF_8)
                    // Flag 0 is Base64.DEFAULT, which adds line breaks to long output. The
                    // encryptor therefore receives Base64 text, not raw JSON.
                    val encoded = Base64.encode(bytes, 0)
                    // Two layers of encoding are applied: the ciphertext of the Base64 JSON is
                    // Base64-encoded again, so the stored value is plain ASCII text.
                    val encrypted = Base64.encode(LogEncryptor.encryptLogData(encoded), 0)
                    val text = String(encrypted, Charsets.UTF_8)
                    store.put(event.key(), text)
                }
                // Gives other coroutines on the IO dispatcher a turn between events, and lets a
                // pending cancellation take effect.
                yield()
            }
        }
        val step = oddCounter + 83
        evenCounter = step % 128
        val parity = step % 2
    }

    fun log(tag: String, message: String) {
        val zero = 2 % 2
        // The thread's toString output, which names the thread and its group, starts every line.
        val threadName = Thread.currentThread().toString()
        val offset = -1448410144 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
        val lengthKey = -83 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
        val shift = (-21 - View.MeasureSpec.getMode(0)).toShort()
        val charKey = TextUtils.lastIndexOf("", '0') - 228775828
        val mask = (Color.green(0) - 85).toByte()
        val out = arrayOfNulls<Any>(1)
        // decodeText writes its result into out[0]. The arguments are platform constants shifted
        // or offset, and they select which stored text is produced.
        decodeText(offset, lengthKey, shift, charKey, mask, out)
        // The full line is thread description, then the decoded separator, then the message. This
        // is the text both the file and the LOG event receive.
        val line = "" + threadName + (out[0] as String).intern() + message
        logging.allowDefaultLogging
        // File output depends only on allowFileLogging. When it is false the line is not queued,
        // but the event below can still be recorded.
        if (logging.allowFileLogging) {
            pendingLogs.put(Pair(tag, line))
        }
        val layout = intArrayOf()
        val tagOut = arrayOfNulls<Any>(1)
        decodeChars("", false, layout, tagOut)
        // A LOG event is recorded for every tag except the one that matches the text decoded from
        // the character table. Only that tag is kept out of the journal.
        if (tag != (tagOut[0] as String).intern()) {
            logJournal(JournalEvent.Type.LOG, JournalEvent.Data(message = line))
        }
        val step = evenCounter + 15
        oddCounter = step % 128
        val parity = step % 2
    }

    /** Logs [message] as log does, only when the SDK runs in its debug environment. */
    fun debug(tag: String, message: String) {
        // The environment is checked on every call, so changing OzLivenessSDK.environment takes
        // effect for the next debug message.
        if (OzLivenessSDK.environment == OzLivenessSDK.Environment.DEBUG) log(tag, message)
    }

    /**
     * All parameters are optional. A null time makes writeJournal use the current clock. ERROR
     * events still pass through the logLevel filter.
     */
    fun logError(message: String? = null, errorCode: JournalEvent.Data.ErrorCode? = null, time: Long? = null) {
        val zero = 2 % 2
        logJournal(JournalEvent.Type.ERROR, JournalEvent.Data(message = message, errorCode = errorCode), time)
        val step = oddCounter + 25
        evenCounter = step % 128
        val parity = step % 2
    }

    private fun logJournal(
            type: JournalEvent.Type,
            data: JournalEvent.Data,
            time: Long? = null,
            force: Boolean = false) {
        // The order journal, type, data, time, force is exactly the order in which writeJournal
        // reads args[0] through args[4].
        val args = arrayOf<Any?>(this, type, data, time, force)
        val freeMemory = Runtime.getRuntime().freeMemory().toInt()
        // The remaining dispatch arguments are runtime readings such as memory, uptime and pid.
        // Only the two fixed keys and these readings feed the selector.
        dispatch(Runtime.getRuntime().totalMemory().toInt(), 1250663038, args, SystemClock.uptimeMillis().toInt(),
                freeMemory, -1250663035, Process.myPid())
    }

    /**
     * Builds and uploads one event directly through OzLivenessSDK.service, skipping the logLevel
     * filter, the observers and the events queue. If the upload suspends, dispatch returns
     * COROUTINE_SUSPENDED and the caller suspends until the listener resumes it.
     */
    suspend fun send(type: JournalEvent.Type, data: JournalEvent.Data) =
            suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
                val args = arrayOf<Any?>(this, type, data, continuation)
                // The random number only enters dispatch's key arithmetic. It is not part of the
                // event.
                val seed = Random().nextInt(1538460140)
                dispatch(Thread.currentThread().id.toInt(), -1771786808, args, SystemClock.elapsedRealtime().toInt(),
                        seed, 1771786810, Process.myPid())
            }

    private fun startWriter() {
        // A one-element array holding this journal is the argument shape that launchWriter and
        // restartWriter both read.
        val args = arrayOf<Any?>(this)
        val threadId = Process.myTid()
        dispatch(SystemClock.elapsedRealtime().toInt(), 492201111, args, Runtime.getRuntime().maxMemory().toInt(),
                threadId, -492201110, Runtime.getRuntime().maxMemory().toInt())
    }

    fun readLog(): String {
        var text: Any? = ""
        val zero = 2 % 2
        // Any failure, such as a missing file, a read error or a decoding error, is caught here,
        // and readLog then returns the initial empty text.
        val result = runCatching {
            // Reads the whole journal file into memory at once, so memory use grows with the file
            // size.
            val bytes = JournalFile.logFile().readBytes()
            val layout = intArrayOf()
            val out = arrayOfNulls<Any>(1)
            decodeChars("", true, layout, out)
            // The charset name is decoded from the character table in reverse mode instead of
            // being written out literally.
            val charset = Charset.forName((out[0] as String).intern())
            String(bytes, charset)
        }
        if (result.isFailure) {
            val step = oddCounter + 5
            evenCounter = step % 128
            val parity = step % 2
        } else {
            val step = evenCounter + 113
            oddCounter = step % 128
            val parity = step % 2
            text = result.getOrNull()
        }
        return text as String
    }

    fun clear() {
        val zero = 2 % 2
        // Runs on the IO dispatcher, so clear returns before the file is gone.
        scope.launch(analytics.io()) {
            val job = writerJob
            if (job != null) {
                // The writer is stopped and awaited before deletion, so no append can recreate the
                // file after it is deleted.
                job.cancelAndJoin()
            }
            writerJob = null
            // A failed delete is ignored.
            runCatching { JournalFile.logFile().delete() }
        }.invokeOnCompletion {
            val args = arrayOf<Any?>(this)
            val elapsed = SystemClock.elapsedRealtime().toInt()
            dispatch(Runtime.getRuntime().freeMemory().toInt(), -427448022, args, SystemClock.uptimeMillis().toInt(),
                    elapsed, 427448022, Runtime.getRuntime().totalMemory().toInt())
        }
        val step = evenCounter + 23
        oddCounter = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
    }

    companion object {
        /**
         * Read by decodeName as the source of per-character increments.
         */
        private var decodeTable: ByteArray? = null
        private var decodeSeed = 0
        /**
         * Characters from this table are mapped and sliced by decodeChars.
         */
        private var charTable: CharArray? = null
        private var shortTable: ShortArray? = null
        private var lengthSeed = 0
        /**
         * Read by decodeText both as a source of the text length and as the run of encoded values
         * that it walks backwards.
         */
        private var encodedBytes: ByteArray? = null
        private var errorSeed = 0
        private var offsetSeed = 0
        private var decodeEvenCounter = 0
        private var decodeOddCounter = 0
        private var initEvenCounter = 0
        private var initOddCounter = 0
        /**
         * These two counters are rewritten modulo 128, so they stay between 0 and 127, by most
         * instance methods. They live in the companion and are shared by every EventJournal.
         */
        private var evenCounter = 0
        private var oddCounter = 0
        /**
         * Formats dates SHORT and times MEDIUM in the default locale. It is used only inside the
         * writer loop to prefix each line.
         */
        private val dateFormat: DateFormat

        /**
         * Runs once, when the companion is first used, so the tables and seeds are in place before
         * any dispatch or decoding call.
         */
        init {
            initDecodeTable()
            decodeEvenCounter = 0
            decodeOddCounter = 1
            initEvenCounter = 0
            initOddCounter = 1
            evenCounter = 0
            oddCounter = 1
            initCipherData()
            dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM)
            val step = initEvenCounter + 71
            initOddCounter = step % 128
            val parity = step % 2
        }

        /** Picks the handler for [args] from the mixed key arguments. */
        @JvmStatic
        fun dispatch(first: Int, keyLow: Int, args: Array<Any?>, second: Int, third: Int, keyHigh: Int,
                fourth: Int): Any? {
            // All the arithmetic below is Int arithmetic that wraps on overflow. The keys and
            // runtime readings are mixed into selector, and only the exact values 1, 2 and 3
            // choose named handlers.
            val notKeyHigh = keyHigh.inv()
            val notKeyLow = keyLow.inv()
            val mixedOr = (third.inv() or notKeyLow).inv() or notKeyHigh
            val mixedAny = keyHigh or notKeyLow
            val mixedNor = (third or (notKeyHigh or notKeyLow)).inv() or (keyLow or keyHigh).inv()
            val sum = keyLow + keyHigh + first + 2049387148 * second + -609071723 * fourth
            val sumSquared = sum * sum
            val partial = keyLow * 335895516 - 1139737737 + keyHigh * 335898315 + mixedOr * 933 +
                    mixedAny * -1866 + mixedNor * 933 + first * 335896449 + second * -616405876 +
                    fourth * 126640917 + sumSquared * 2020605952
            val selector = 1483459036 * keyLow - 1284505600 + 2005429323 * keyHigh + mixedOr * 1605645861 +
                    1083675574 * mixedAny + 1605645861 * mixedNor + -1205862400 * first + -243269632 * second +
                    -895483904 * fourth + -1334837248 * sumSquared + partial * partial * -544210944
            // Routing: 1 goes to launchWriter, 2 to the inline upload below, 3 to writeJournal,
            // and any other value to restartWriter.
            if (selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        return restartWriter(args)
                    }
                    return writeJournal(args)
                }
                // This branch expects the four-element array built by send: journal, type, data
                // and continuation.
                val journal = args[0] as EventJournal
                val type = args[1] as JournalEvent.Type
                val data = args[2] as JournalEvent.Data
                @Suppress("UNCHECKED_CAST")
                val continuation = args[3] as Continuation<Boolean>
                val zero = 2 % 2
                // The id, timestamp and ids are read now, so setter calls made after send starts
                // do not change this event.
                val id = UUID.randomUUID().toString()
                val timestamp = System.currentTimeMillis()
                val typeName = type.value()
                val sessionId = journal.sessionId
                val actionId = journal.actionId
                val folderId = journal.folderId
                // The suspend lambda is started on the caller's continuation without dispatching.
                // If upload suspends, the marker goes back to send. Otherwise Unit means the call
                // finished at once.
                val result = (suspend {
                    upload(listOf(JournalEvent(id, timestamp, typeName, data, sessionId, actionId, folderId)))
                }).startCoroutineUninterceptedOrReturn(continuation)
                if (result === COROUTINE_SUSPENDED) {
                    val step = oddCounter + 81
                    evenCounter = step % 128
                    val parity = step % 2
                    return result
                }
                return Unit
            }
            return launchWriter(args)
        }

        private fun restartWriter(args: Array<Any?>): Any? {
            // Only args[0] is used, so any array whose first element is the journal will do.
            val startArgs = arrayOf<Any?>(args[0] as EventJournal)
            val zero = 2 % 2
            val step = oddCounter + 83
            evenCounter = step % 128
            val parity = step % 2
            val threadId = Process.myTid()
            // Uses the same keys as startWriter and the first dispatch in startSending, forwarding
            // the journal as a new one-element array.
            dispatch(SystemClock.elapsedRealtime().toInt(), 492201111, startArgs,
                    Runtime.getRuntime().maxMemory().toInt(), threadId, -492201110,
                    Runtime.getRuntime().maxMemory().toInt())
            val nextStep = oddCounter + 81
            evenCounter = nextStep % 128
            if (nextStep % 2 != 0) {
                val trap = 42 / 0
            }
            return null
        }

        private fun launchWriter(args: Array<Any?>): Any? {
            val journal = args[0] as EventJournal
            val zero = 2 % 2
            // Appends queued log lines to the journal file
            journal.writerJob = journal.scope.launch(journal.analytics.io()) {
                while (isActive) {
                    // runInterruptible lets cancellation from clear interrupt a take() that is
                    // blocked on an empty queue. Without it the cancelAndJoin in clear would wait
                    // for the next log line.
                    val (tag, message) = runInterruptible { journal.pendingLogs.take() }
                    runCatching {
                        // Each record becomes one line, "date tag: message". A failed append loses
                        // only that line, and the loop continues.
                        JournalFile.logFile().appendText("${dateFormat.format(Date())} $tag: $message\n")
                    }
                }
            }
            val step = evenCounter + 31
            oddCounter = step % 128
            if (step % 2 == 0) {
                val trap = 71 / 0
            }
            return null
        }

        private fun writeJournal(args: Array<Any?>): Any? {
            val journal = args[0] as EventJournal
            val type = args[1] as JournalEvent.Type
            val data = args[2] as JournalEvent.Data
            val time = args[3] as Long?
            val force = args[4] as Boolean
            val id = UUID.randomUUID().toString()
            // A caller-supplied time, as logError allows, backdates the event. Only the id and
            // timestamp are new per call.
            val timestamp = time ?: System.currentTimeMillis()
            val typeName = type.value()
            val sessionId = journal.sessionId
            val actionId = journal.actionId
            val folderId = journal.folderId
            val event = JournalEvent(id, timestamp, typeName, data, sessionId, actionId, folderId)
            val eventType = event.eventType()
            // Only LOG and ERROR map to their own levels. Every other type, including INTERNAL, is
            // filtered as EVENT.
            val level = if (eventType == JournalEvent.Type.LOG.value()) {
                LogLevel.LOG
            } else if (eventType == JournalEvent.Type.ERROR.value()) {
                LogLevel.ERROR
            } else {
                LogLevel.EVENT
            }
            // force skips the level check. Otherwise an event whose level logLevel does not allow
            // is dropped here: it is not observed or queued.
            val accepted = if (!force && !journal.logLevel.allows(level)) null else event
            if (accepted != null) {
                // The journal observer sees every accepted event, including internal ones, as its
                // toString text.
                val journalObserver = journal.logging.journalObserver
                if (journalObserver != null) {
                    journalObserver.update(accepted.toString())
                }
                // The event observer gets JSON only for types other than INTERNAL and
                // INTERNAL_DETAIL. Internal events still reach the queue.
                if (accepted.eventType() != JournalEvent.Type.INTERNAL.value() &&
                        accepted.eventType() != JournalEvent.Type.INTERNAL_DETAIL.value()) {
                    try {
                        val noArgs = arrayOfNulls<Any>(0)
                        val totalMemory = Runtime.getRuntime().totalMemory().toInt()
                        val cpuTime = Process.getElapsedCpuTime().toInt()
                        val json = (JsonProvider.dispatch(-229630729, noArgs, Process.getElapsedCpuTime().toInt(),
                                totalMemory, Process.myTid(), 229630730, cpuTime) as Gson).toJson(event)
                        val eventObserver = journal.logging.eventObserver
                        if (eventObserver != null) {
                            eventObserver.update(json)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // put on this unbounded queue does not block, so writeJournal never waits for the
                // sending loop.
                journal.events.put(accepted)
            }
            return null
        }

        /**
         * Turns the listener callback into a suspension. Success resumes with true and an
         * OzException resumes with false, so upload failures are reported as a value, not thrown.
         */
        private suspend fun upload(events: List<JournalEvent>): Boolean = suspendCoroutine { continuation ->
            OzLivenessSDK.service.uploadEvents(events, object : StatusListener<Unit> {
                override fun onSuccess(result: Unit) {
                    continuation.resume(true)
                }

                override fun onError(error: OzException) {
                    continuation.resume(false)
                }
            })
        }

        /** Decodes a string from the character table into out[0]. */
        private fun decodeChars(source: String?, reverse: Boolean, layout: IntArray, out: Array<Any?>) {
            var raw: Any? = source
            val zero = 2 % 2
            if (source != null) {
                val step = decodeOddCounter + 119
                decodeEvenCounter = step % 128
                if (step % 2 != 0) {
                    raw = (source as java.lang.String).getBytes("")
                    val trap = 99 / 0
                } else {
                    raw = (source as java.lang.String).getBytes("")
                }
            }
            // bytes is null when source is null, and then the mixing pass below is skipped.
            val bytes = raw as ByteArray?
            val state = CharCipherState()
            // These four values are read before the table is used, so a layout shorter than four
            // entries fails here.
            val start = layout[0]
            val length = layout[1]
            val shift = layout[2]
            val rotation = layout[3]
            var table = charTable
            // Every table character is first mapped through a reflectively loaded one-argument
            // method, and the result replaces the table for this call only. The stored charTable
            // stays unchanged.
            if (table != null) {
                val step = decodeOddCounter + 115
                decodeEvenCounter = step % 128
                val parity = step % 2
                val size = table.size
                val decoded = CharArray(size)
                for (index in 0 until size) {
                    val c = table[index]
                    val charValue = try {
                        val callArgs = arrayOf<Any?>(c.code)
                        // Looks the method up in ReflectionCache by id and falls back to load with
                        // computed arguments when it is not cached yet.
                        var method = ReflectionCache.find(1175437780)
                        if (method == null) {
                            method = ReflectionCache.load((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 67,
                                    View.MeasureSpec.makeMeasureSpec(0, 0).toChar(), 32 - Color.argb(0, 0, 0, 0),
                                    233344680, false, "", arrayOf<Class<*>>(Int::class.java))
                        }
                        (method as Method).invoke(null, *callArgs) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps exceptions in InvocationTargetException. Rethrowing
                        // the cause makes callers see the helper's own exception.
                        throw e.cause ?: e
                    }
                    decoded[index] = charValue
                }
                table = decoded
            }
            var chars = CharArray(length)
            // arraycopy fails if start + length goes past the table size.
            System.arraycopy(table, start, chars, 0, length)
            if (bytes != null) {
                val step = decodeEvenCounter + 31
                decodeOddCounter = step % 128
                val parity = step % 2
                val mixed = CharArray(length)
                state.index = 0
                var previous = '\u0000'
                while (state.index < length) {
                    val loopStep = decodeOddCounter + 33
                    decodeEvenCounter = loopStep % 128
                    // A byte equal to 1 selects the first mixing method, and any other byte
                    // selects the second. Both parity branches compare the same way.
                    if (if (loopStep % 2 != 0) bytes[state.index].toInt() == 1 else bytes[state.index].toInt() == 1) {
                        val position = state.index
                        val current = chars[state.index]
                        val charValue = try {
                            val callArgs = arrayOfNulls<Any>(2)
                            callArgs[1] = previous.code
                            callArgs[0] = current.code
                            var method = ReflectionCache.find(2038823499)
                            if (method == null) {
                                val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                                val entryIndex = (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) +
                                        3161
                                val entryKey = (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()
                                val entryLength = KeyEvent.getModifierMetaStateMask().toByte() + 35
                                val nameSeed: Byte = 0
                                val nameOffset: Byte = nameSeed
                                method = ReflectionCache.load(entryIndex, entryKey, entryLength, 845329719, false,
                                        decodeName(nameSeed.toInt(), nameOffset, nameOffset),
                                        arrayOf<Class<*>>(Int::class.java, Int::class.java))
                            }
                            (method as Method).invoke(null, *callArgs) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        mixed[position] = charValue
                    } else {
                        val position = state.index
                        val current = chars[state.index]
                        val charValue = try {
                            val callArgs = arrayOfNulls<Any>(2)
                            callArgs[1] = previous.code
                            callArgs[0] = current.code
                            var method = ReflectionCache.find(1522736585)
                            if (method == null) {
                                val entryIndex = TextUtils.indexOf("", '0', 0, 0) + 379
                                val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                                val scrollFriction = ViewConfiguration.getScrollFriction()
                                method = ReflectionCache.load(entryIndex,
                                        ((if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) +
                                                51114).toChar(),
                                        31 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                                        287593141, false, "", arrayOf<Class<*>>(Int::class.java, Int::class.java))
                            }
                            (method as Method).invoke(null, *callArgs) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        mixed[position] = charValue
                    }
                    // The output just produced becomes the predecessor, so a change early on
                    // ripples into every later character.
                    previous = mixed[state.index]
                    try {
                        val callArgs = arrayOfNulls<Any>(2)
                        callArgs[1] = state
                        callArgs[0] = state
                        var method = ReflectionCache.find(1787844453)
                        if (method == null) {
                            val entryIndex = (Process.myPid() shr 22) + 550
                            val entryKey = View.MeasureSpec.getSize(0).toChar()
                            val entryLength = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 37
                            val nameSeed: Byte = 1
                            val nameOffset = (nameSeed - 1).toByte()
                            method = ReflectionCache.load(entryIndex, entryKey, entryLength, 561453081, false,
                                    decodeName(nameSeed.toInt(), nameOffset, nameOffset),
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, *callArgs)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = mixed
            }
            // A left rotation by rotation places. For length 5 and rotation 2, "abcde" becomes
            // "cdeab": copy[0..2) moves to the end and copy[2..5) moves to the front.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Reverses the characters, so "cdeab" becomes "baedc".
            if (reverse) {
                val step = decodeEvenCounter + 111
                decodeOddCounter = step % 128
                val parity = step % 2
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    val loopStep = decodeEvenCounter + 3
                    decodeOddCounter = loopStep % 128
                    val next: Int
                    if (loopStep % 2 == 0) {
                        val position = state.index
                        val trap = length / state.index
                        reversed[position] = chars[0]
                        next = state.index % 1
                    } else {
                        reversed[state.index] = chars[length - state.index - 1]
                        next = state.index + 1
                    }
                    state.index = next
                }
                chars = reversed
            }
            if (shift > 0) {
                state.index = 0
                while (state.index < length) {
                    // Subtracts layout[2] from every character code. For example, with a shift of
                    // 3, 'd' (100) becomes 'a' (97).
                    chars[state.index] = chars[state.index] - layout[2]
                    state.index++
                }
            }
            // The caller reads the result from out[0]. No value is returned.
            out[0] = String(chars)
        }

        /** Decodes a string from the encoded byte or short table into out[0]. */
        private fun decodeText(offset: Int, lengthKey: Int, shift: Short, charKey: Int, mask: Byte, out: Array<Any?>) {
            val zero = 2 % 2
            val state = TextCipherState()
            val builder = StringBuilder()
            val seed = errorSeed
            // The first length comes from a reflective two-int helper called with lengthKey and
            // errorSeed. The value -1 means the real length must be read from a table instead.
            var length = try {
                val callArgs = arrayOfNulls<Any>(2)
                callArgs[1] = seed
                callArgs[0] = lengthKey
                var method = ReflectionCache.find(-1658452733)
                if (method == null) {
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val entryIndex = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 1431
                    val entryKey = (Process.getGidForName("") + 1).toChar()
                    val entryLength = 36 - Color.green(0)
                    val nameOffset: Byte = 0
                    method = ReflectionCache.load(entryIndex, entryKey, entryLength, -691975553, false,
                            decodeName(6, nameOffset, nameOffset), arrayOf<Class<*>>(Int::class.java, Int::class.java))
                }
                (method as Method).invoke(null, *callArgs) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val usesTable = if (length == -1) 1 else 0
            // Only the -1 case reads the length from a table. Any other value is used directly.
            if (usesTable != 0) {
                var bytes = encodedBytes
                if (bytes != null) {
                    val size = bytes.size
                    val decoded = ByteArray(size)
                    for (index in 0 until size) {
                        val value = bytes[index]
                        val byteValue = try {
                            val callArgs = arrayOf<Any?>(value.toInt())
                            var method = ReflectionCache.find(1187309056)
                            if (method == null) {
                                val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                val entryIndex = (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) + 926
                                val threadTime = SystemClock.currentThreadTimeMillis()
                                val entryKey = (1 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1))
                                        .toChar()
                                val entryLength = 29 - (Process.myPid() shr 22)
                                val nameOffset: Byte = 0
                                method = ReflectionCache.load(entryIndex, entryKey, entryLength, 220440956, false,
                                        decodeName(8, nameOffset, nameOffset), arrayOf<Class<*>>(Int::class.java))
                            }
                            (method as Method).invoke(null, *callArgs) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[index] = byteValue
                    }
                    bytes = decoded
                }
                if (bytes != null) {
                    val table = encodedBytes
                    val offsetValue = offsetSeed
                    val index = try {
                        val callArgs = arrayOfNulls<Any>(2)
                        callArgs[1] = offsetValue
                        callArgs[0] = offset
                        var method = ReflectionCache.find(-1658452733)
                        if (method == null) {
                            val entryIndex = 1430 - KeyEvent.getModifierMetaStateMask().toByte()
                            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                            val entryKey = (-1 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1))
                                    .toChar()
                            val otherPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                            val entryLength = (if (otherPosition < 0L) -1 else if (otherPosition == 0L) 0 else 1) + 37
                            val nameOffset: Byte = 0
                            method = ReflectionCache.load(entryIndex, entryKey, entryLength, -691975553, false,
                                    decodeName(6, nameOffset, nameOffset),
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java))
                        }
                        (method as Method).invoke(null, *callArgs) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The XOR result goes through toInt().toByte(), which keeps only the lowest 8
                    // bits, so only the low byte of the mask affects byte entries. The short path
                    // below keeps 16 bits.
                    length = ((table!![index].toLong() xor 0x7175cac85eebf224L).toInt().toByte() +
                            (errorSeed.toLong() xor 0x7175cac85eebf224L).toInt()).toByte().toInt()
                } else {
                    length = ((shortTable!![offset + (offsetSeed.toLong() xor 0x7175cac85eebf224L).toInt()].toLong()
                            xor 0x7175cac85eebf224L).toInt().toShort() +
                            (errorSeed.toLong() xor 0x7175cac85eebf224L).toInt()).toShort().toInt()
                }
            }
            // Zero or a negative length skips all reading, and out[0] then gets an empty string.
            if (length > 0) {
                var step = decodeOddCounter
                val nextStep = step + 7
                decodeEvenCounter = nextStep % 128
                val parity = nextStep % 2
                // The first position read is near offset + length. Later reads go downward from
                // there because of position--.
                val start = offset + length - 2 + (offsetSeed.toLong() xor 0x7175cac85eebf224L).toInt()
                val adjust: Int
                if (usesTable != 0) {
                    step += 89
                    decodeEvenCounter = step % 128
                    adjust = if (step % 2 == 0) 1 else 0
                } else {
                    adjust = 0
                }
                state.position = start + adjust
                val seedLength = lengthSeed
                // The first character is produced by a four-argument helper that receives the
                // state, charKey, lengthSeed and the builder. The helper is expected to set
                // state.current, which is appended next.
                val result = try {
                    val callArgs = arrayOfNulls<Any>(4)
                    callArgs[3] = builder
                    callArgs[2] = seedLength
                    callArgs[1] = charKey
                    callArgs[0] = state
                    var method = ReflectionCache.find(1364863182)
                    if (method == null) {
                        val entryIndex = 2165 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                        val entryKey = (TextUtils.indexOf("", '0', 0, 0) + 47636).toChar()
                        val elapsed = SystemClock.elapsedRealtime()
                        val entryLength = 43 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1)
                        val nameSeed: Byte = 5
                        val nameOffset = (nameSeed - 5).toByte()
                        method = ReflectionCache.load(entryIndex, entryKey, entryLength, 448620466, false,
                                decodeName(nameSeed.toInt(), nameOffset, nameOffset),
                                arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, *callArgs)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (result as StringBuilder).append(state.current)
                state.previous = state.current
                var bytes = encodedBytes
                if (bytes != null) {
                    val byteStep = decodeOddCounter + 5
                    decodeEvenCounter = byteStep % 128
                    val size: Int
                    val decoded: ByteArray
                    var index: Int
                    if (byteStep % 2 != 0) {
                        size = bytes.size
                        decoded = ByteArray(size)
                        index = 1
                    } else {
                        size = bytes.size
                        decoded = ByteArray(size)
                        index = 0
                    }
                    while (index < size) {
                        decoded[index] = (bytes[index].toLong() xor 0x7175cac85eebf224L).toInt().toByte()
                        index++
                    }
                    bytes = decoded
                }
                val fromBytes: Int
                // fromBytes is 1 whenever encodedBytes is non-null. Then every later value is read
                // from encodedBytes, and otherwise from shortTable.
                if (bytes != null) {
                    val byteStep = decodeEvenCounter + 19
                    decodeOddCounter = byteStep % 128
                    val byteParity = byteStep % 2
                    fromBytes = 1
                } else {
                    fromBytes = 0
                }
                state.count = 1
                // Runs length - 1 times after the first character, so the output has exactly
                // length characters.
                while (state.count < length) {
                    val loopStep = decodeOddCounter + 71
                    decodeEvenCounter = loopStep % 128
                    if (loopStep % 2 != 0) {
                        val trap = 27 / 0
                        if (fromBytes == 0) {
                            val value = (shortTable!![state.position--].toLong() xor 0x7175cac85eebf224L).toInt()
                                    .toShort()
                            state.current = (state.previous.code + ((value + shift).toShort().toInt() xor mask.toInt()))
                                    .toChar()
                        } else {
                            val value = (encodedBytes!![state.position--].toLong() xor 0x7175cac85eebf224L).toInt()
                                    .toByte()
                            state.current = (state.previous.code + ((value + shift).toByte().toInt() xor mask.toInt()))
                                    .toChar()
                        }
                    } else if (fromBytes == 0) {
                        val value = (shortTable!![state.position--].toLong() xor 0x7175cac85eebf224L).toInt().toShort()
                        state.current = (state.previous.code + ((value + shift).toShort().toInt() xor mask.toInt()))
                                .toChar()
                    } else {
                        val value = (encodedBytes!![state.position--].toLong() xor 0x7175cac85eebf224L).toInt().toByte()
                        // Each character is the previous code plus ((value + shift) xor mask),
                        // truncated to a byte before the addition. For example, previous 65, value
                        // 3, shift 0 and mask 0 give 68.
                        state.current = (state.previous.code + ((value + shift).toByte().toInt() xor mask.toInt()))
                                .toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            out[0] = builder.toString()
        }

        /** Builds a lookup name from the decode table. */
        private fun decodeName(seed: Int, offset: Byte, count: Byte): String {
            var index = offset * 2 + 4
            val table = decodeTable
            val last = count * 3
            var value = seed + 107
            val bytes = ByteArray(last + 1)
            var position = -1
            if (table == null) {
                value = index + last
                index++
            }
            while (true) {
                position++
                bytes[position] = value.toByte()
                if (position == last) {
                    // Each byte is masked with 0xff, so every character lies between 0 and 255.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                value += table!![index]
                index++
            }
        }

        /**
         * Sets the seeds and tables that decodeText and decodeChars read. It runs once from the
         * companion init.
         */
        private fun initCipherData() {
            offsetSeed = 146738692
            errorSeed = 1592521334
            lengthSeed = 1397302742
            encodedBytes = byteArrayOf(-108, 89)
            charTable = charArrayOf()
        }

        /**
         * Sets the table that decodeName reads. The companion init calls it before anything else.
         */
        private fun initDecodeTable() {
            decodeTable = byteArrayOf()
            decodeSeed = 244
        }
    }
}
