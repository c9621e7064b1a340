/*
 * Runs a request's analyses and reports the outcome to a listener, with on-device, hybrid and
 * server-based work combined into one RequestResult. runAnalysis starts an AnalysisRunner in the
 * manager's scope and pairs SuccessHandler and ErrorHandler as the result and error callbacks. The
 * runner validates every media item and splits analyses by mode. It runs the local ones, sends
 * unfinished hybrid work and server work either through instant mode or through an upload followed
 * by server analysis, and then merges all results. The companion objects hold static tables and
 * helpers that build message strings and method names, and the methods they name are invoked
 * reflectively through MethodCache.
 */
package io.unico.internal

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import io.unico.liveness.sdk.analysis.AnalysisRequest
import io.unico.liveness.sdk.analysis.entity.Analysis
import io.unico.liveness.sdk.analysis.entity.AnalysisResult
import io.unico.liveness.sdk.analysis.entity.RequestResult
import io.unico.liveness.sdk.analysis.entity.Resolution
import io.unico.liveness.sdk.analysis.entity.SourceMedia
import io.unico.liveness.sdk.core.Cancelable
import io.unico.liveness.sdk.core.OzLivenessSDK
import io.unico.liveness.sdk.core.model.OzAbstractMedia
import io.unico.liveness.sdk.core.statusListener
import io.unico.liveness.sdk.customization.OzConfig
import io.unico.liveness.sdk.exceptions.OzException
import io.unico.liveness.sdk.exceptions.TokenException
import io.unico.liveness.sdk.network.OzForensicsService
import kotlinx.coroutines.CoroutineScope
import java.lang.reflect.Method
import java.util.Date
import java.util.Random
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * The constructor is private, so instances are created only from inside this class. The nested
 * runner and handlers reach service, logger, config and the other dependencies through their
 * release reference to this manager.
 */
internal class AnalysisManager private constructor(
    private val service: OzForensicsService,
    private val logger: JournalLogger,
    private val licenseManager: LicenseManager,
    private val config: OzConfig,
    private val scope: CoroutineScope,
    private val metaData: MetaDataProvider
) {

    companion object {
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        private var cipherKey = 0L
        private var cipherTable: CharArray? = null

        @Deprecated("")
        private lateinit var label: String

        @JvmField
        private var folderMetaSeed: Long = 0

        @JvmField
        private var cipherChars: CharArray = charArrayOf()

        @JvmField
        private var keyBytes: ByteArray? = null

        @JvmField
        private var keyOffset: Int = 0

        /**
         * Runs once when the companion is initialised. initKeys runs after initStatics, so
         * keyBytes and keyOffset are assigned before any call to decodeKey reads them.
         */
        init {
            initStatics()
            initKeys()
        }

        @JvmStatic
        private fun initStatics() {
            folderMetaSeed = -3204404723585472672L
            cipherChars = charArrayOf()
        }

        @JvmStatic
        private fun initKeys() {
            // keyBytes is non-null after this, so decodeKey takes its table-reading path rather
            // than the null branch.
            keyBytes = byteArrayOf()
            keyOffset = 36
        }

        // Builds a string from running sums over the key bytes.
        private fun decodeKey(offset: Int, keyStart: Int, size: Int): String {
            // The output has size * 4 + 1 bytes. The first is offset + 103, and each later byte
            // adds keyBytes[keyBase] to the running sum, starting at index keyStart * 4 + 4. For
            // size = 1 the result is 5 bytes, built from keyBytes[keyStart*4+4] through
            // keyBytes[keyStart*4+7]. Each sum is truncated to its low 8 bits.
            val KEY_SALT: Int = 103
            val NUM_BITS_FOR_TYPE_SIZE: Int = 4
            val bytes = keyBytes
            var keyIndex = offset + KEY_SALT
            var keyBase = keyStart * NUM_BITS_FOR_TYPE_SIZE + 4
            val encodedLen = size * NUM_BITS_FOR_TYPE_SIZE
            val decoded = ByteArray(encodedLen + 1)
            // With no key table the start value becomes encodedLen + keyBase, and the read
            // position moves on by one.
            if (bytes == null) {
                keyIndex = encodedLen + keyBase
                keyBase++
            }
            var i = 0
            while (true) {
                // Each value is stored before the end check, so the final running sum lands at
                // index encodedLen. Nothing is read from the table after that.
                decoded[i] = keyIndex.toByte()
                if (i == encodedLen) {
                    // ISO-8859-1 maps each byte to exactly one char, so the string length equals
                    // the byte count.
                    return String(decoded, Charsets.ISO_8859_1)
                }
                i++
                keyIndex += bytes!![keyBase]
                keyBase++
            }
        }

        // The body runs in the shared dispatcher.
        @JvmStatic
        private fun reportRequest(request: AnalysisRequest) {
            // Only the request is passed as an object. The int arguments are current runtime
            // readings, such as free and max memory truncated to Int, the thread id and the active
            // thread count.
            val os = arrayOf<Any?>(request)
            val freeMemory = Runtime.getRuntime().freeMemory().toInt()
            val myTid = android.os.Process.myTid()
            val maxMemory = Runtime.getRuntime().maxMemory().toInt()
            dispatch(Thread.activeCount(), 1996372677, maxMemory, os, freeMemory, myTid, -1996372675)
        }

        @JvmStatic
        private fun rethrow(thrown: Throwable): RuntimeException {
            // The declared return type is never produced: the given throwable is always thrown.
            // This lets a call site write the call inside a throw expression.
            throw thrown
        }
    }

    // Processes the video file and returns a copy of the media that points at the result.
    private suspend fun prepareVideo(video: OzAbstractMedia.OzVideo): OzAbstractMedia {
        // The processed file, not the original mediaFile, is what the returned path, digest and
        // hash all describe.
        val file = metaData.processVideo(video.mediaFile, true)
        val absolutePath = file.absolutePath
        val os = arrayOfNulls<Any>(1)
        // decodeString fills os[0] with the String that fileDigest takes as its second argument.
        // It is interned before use.
        decodeString("", false, intArrayOf(), os)
        // copy keeps every other field of the original video. Only path, digest, hash and a
        // timestamp of the current time are replaced.
        return video.copy(
            path = absolutePath,
            digest = fileDigest(file, (os[0] as String).intern()),
            hash = calculateHash(file),
            timestamp = toTimestamp(Date()),
        )
    }

    // The body runs in the shared dispatcher.
    private suspend fun resolveAnalyses(
        analyses: List<Analysis>,
        name: String,
        sourceMedia: List<SourceMedia>,
    ): Map<String, Analysis> = suspendCoroutineUninterceptedOrReturn { continuation ->
        val os = arrayOf<Any?>(this, analyses, name, sourceMedia, continuation)
        // The lambda's value is the value of the dispatch call. Under
        // suspendCoroutineUninterceptedOrReturn, that value is either the map itself or the
        // suspension marker, in which case the packed continuation is resumed later with the map.
        val myPid = android.os.Process.myPid()
        val threadId = Thread.currentThread().id.toInt()
        val priority = Thread.currentThread().priority
        dispatch(android.os.Process.myUid(), 1353807789, priority, os, myPid, threadId, -1353807788)
    }

    // The body runs in the shared dispatcher.
    @Suppress("UNCHECKED_CAST")
    private fun expandMedia(media: OzAbstractMedia): List<OzAbstractMedia> {
        // The array carries this manager and the media item.
        val os = arrayOf<Any?>(this, media)
        val threadId = Thread.currentThread().id.toInt()
        val myPid = android.os.Process.myPid()
        val myTid = android.os.Process.myTid()
        // The cast is unchecked, so a list holding other element types fails only later, where an
        // element is used as OzAbstractMedia.
        return dispatch(SystemClock.elapsedRealtime().toInt(), 1171061978, myTid, os, threadId, myPid, -1171061974) as List<OzAbstractMedia>
    }

    /**
     * Returns the Cancelable from wrapSuspension, which receives the scope, the suspending body
     * and the callbacks. By their Function1 types, SuccessHandler takes the RequestResult that run
     * returns and ErrorHandler takes an OzException.
     */
    fun runAnalysis(
        request: AnalysisRequest,
        listener: AnalysisRequest.AnalysisListener,
    ): Cancelable {
        return wrapSuspension(
            scope,
            { AnalysisRunner(this, request, listener).run() },
            statusListener(
                SuccessHandler(this, listener),
                ErrorHandler(this, listener)
            )
        )
    }

    /**
     * A new runner is built for each runAnalysis call. Apart from the shared manager, no state
     * carries over between requests.
     */
    private class AnalysisRunner(
        private val release: AnalysisManager,
        private val request: AnalysisRequest,
        private val listener: AnalysisRequest.AnalysisListener
    ) {

        /**
         * The steps run in a fixed order. Every media item is validated, the start is logged, and
         * on-device then hybrid analyses run locally. The work left for the server is then chosen
         * and sent, the results are merged, and the media set is processed. The overall resolution
         * is the highest resolution found among the results.
         */
        suspend fun run(): RequestResult {
            val activeCount = Thread.activeCount()
            val myTid = Process.myTid()
            val elapsed = SystemClock.elapsedRealtime().toInt()
            // The value returned by this call is discarded. It receives the manager and the
            // request before any filtering or validation.
            AnalysisManager.invokeIndirect(
                Runtime.getRuntime().freeMemory().toInt(), -1679400888, elapsed,
                arrayOf<Any?>(release, request), activeCount, myTid, 1679400891
            )
            // Adapts the listener's status callback into a plain function that can be handed to
            // the local, instant and upload steps.
            val onStatus: (AnalysisRequest.AnalysisStatus) -> Unit = { listener.onStatusChange(it) }

            // Each analysis lands in at most one of the three lists, according to its mode. An
            // analysis with any other mode is in none of them.
            val serverBased = request.analyses.filter { it.mode == Analysis.Mode.SERVER_BASED }
            val hybrid = request.analyses.filter { it.mode == Analysis.Mode.HYBRID }
            val onDevice = request.analyses.filter { it.mode == Analysis.Mode.ON_DEVICE }
            // Media is gathered from every analysis, so an item shared by two analyses is
            // validated twice.
            for (media in request.analyses.flatMap { it.mediaList }) {
                // The first item whose validate() returns false aborts the whole request. This
                // happens before the start is logged or any analysis runs.
                if (media.validate()) continue
                // The arguments for decode are derived at run time from platform getters rather
                // than written as literals.
                val seed = -1690287163 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                val lengthSeed = java.lang.Long.signum(zoomControlsTimeout) - 33
                val shift = (TextUtils.indexOf("", '0', 0, 0) - 118).toShort()
                val start = -51763549 - TextUtils.indexOf("", '0')
                val mask = (TextUtils.indexOf("", '0') + 128).toByte()
                val out = arrayOfNulls<Any>(1)
                decode(seed, lengthSeed, shift, start, mask, out)
                // The decoded message is interned and thrown as an IllegalStateException.
                throw IllegalStateException((out[0] as String).intern())
            }

            release.logger.logJournal(
                Journal.Event.ANALYSIS_STARTED,
                Journal.Data(requestInfo = release.journalInfo(request))
            )

            // The two local runs happen one after the other, on-device first. Both report progress
            // through the same onStatus.
            val onDeviceResults = release.runLocalAnalyses(onStatus, onDevice)
            val hybridResults = release.runLocalAnalyses(onStatus, hybrid)

            // Hybrid results whose media all succeeded are final; the rest go on to the server
            val completedHybrid = ArrayList<AnalysisResult>()
            // Example: a hybrid result with three media, one of them not SUCCESS, yields a new
            // Analysis of the same type and mode. Its media list holds only the failed item, and
            // keepMedia holds the two that passed. A result whose media all succeeded goes into
            // completedHybrid, and mapNotNull drops it from this list.
            val hybridToServer = hybridResults.mapNotNull { result ->
                val (failedMedia, passedMedia) = result.resultMedia.partition {
                    it.resolution != Resolution.SUCCESS
                }
                if (failedMedia.isNotEmpty()) {
                    // Failed media without a sourceMedia or ozMedia are left out, and missing
                    // params become an empty map.
                    Analysis(
                        result.type,
                        result.mode,
                        failedMedia.mapNotNull { it.sourceMedia?.ozMedia },
                        result.params ?: emptyMap()
                    ).also { it.keepMedia = passedMedia }
                } else {
                    completedHybrid.add(result)
                    null
                }
            }

            var serverAnalyses = serverBased
            val myPid = Process.myPid()
            val freeMemory = Runtime.getRuntime().freeMemory().toInt()
            val configSeed = Random().nextInt()
            // The returned object is cast to OzConfig, and only its lossless-sending flag is read
            // here.
            val currentConfig = AnalysisManager.invokeIndirect(
                Process.getElapsedCpuTime().toInt(), -877799969, configSeed,
                arrayOf<Any?>(release), myPid, freeMemory, 877799974
            ) as OzConfig
            if (currentConfig.losslessFrameSendingDataForAnalysisEnabled) {
                // With the flag on, each QUALITY analysis's media list is widened. Each item is
                // followed by its expandMedia list, so [a, b] with expansions [a1] and [] becomes
                // [a, a1, b]. Other analysis types are left unchanged.
                serverAnalyses = serverAnalyses.map { analysis ->
                    if (analysis.type == Analysis.Type.QUALITY) {
                        analysis.copy(mediaList = analysis.mediaList.flatMap {
                            listOf(it) + release.expandMedia(it)
                        })
                    } else {
                        analysis
                    }
                }
            }

            val outcome: Pair<String?, List<AnalysisResult>>
            // Instant mode uploads nothing and yields no folder id. Partly failed hybrid work is
            // sent along with the server analyses, while fully successful hybrid results are kept
            // as they are.
            if (request.useInstantMode) {
                val results = release.runInstantAnalyses(
                    serverAnalyses + hybridToServer,
                    request.folderMeta,
                    onStatus
                )
                outcome = null to (onDeviceResults + completedHybrid + results)
            } else {
                val serverMedia = serverAnalyses.flatMap { it.mediaList }
                // collectHybridMedia receives a mutable copy, so the request's own mediaSet is not
                // passed in for change.
                val hybridMedia = release.collectHybridMedia(hybridResults, request.mediaSet.toMutableSet())
                val uploadMedia = serverMedia + hybridMedia +
                    (if (OzLivenessSDK.isLoggedIn()) release.onDeviceMedia(onDevice) else emptyList())
                // With nothing to upload, the raw hybridResults are returned, including any with
                // failed media, rather than completedHybrid.
                if (uploadMedia.isEmpty()) {
                    outcome = null to (onDeviceResults + hybridResults)
                } else {
                    // The service login is checked only once an upload is known to be needed. A
                    // TokenException is thrown before any upload starts.
                    if (!release.service.isLoggedIn()) {
                        throw TokenException()
                    }
                    val folderMeta = request.folderMeta
                    val requestFolderId = request.folderId
                    // The upload is a suspending call reached through the indirect dispatcher
                    val upload = suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                        val randomSeed = Random().nextInt()
                        val uploadFreeMemory = Runtime.getRuntime().freeMemory().toInt()
                        val boundedSeed = Random().nextInt(186678316)
                        // Packs the manager, the media to upload, the folder metadata, the folder
                        // id, onStatus and the continuation. The call's value, or the later
                        // resumption, must be a Pair.
                        AnalysisManager.invokeIndirect(
                            SystemClock.elapsedRealtime().toInt(), -716803017, boundedSeed,
                            arrayOf<Any?>(release, uploadMedia, folderMeta, requestFolderId, onStatus, continuation),
                            randomSeed, uploadFreeMemory, 716803017
                        )
                    } as Pair<*, *>
                    // The first component is the folder id, which may be null. The second is the
                    // list of uploaded media that later server steps reference.
                    val folderId = upload.component1() as String?
                    val uploadedMedia = upload.component2() as List<*>
                    // When no analysis needs the server, the upload alone is the result. Here
                    // hybridToServer is empty, so completedHybrid holds every hybrid result.
                    if (serverAnalyses.isEmpty() && hybridToServer.isEmpty()) {
                        outcome = folderId to (onDeviceResults + completedHybrid)
                    } else {
                        // RunningAnalysis is reported only when there are server analyses to start
                        // after the upload.
                        onStatus(AnalysisRequest.AnalysisStatus.RunningAnalysis)
                        // Yields a map from String keys to Analysis for the combined server and
                        // leftover hybrid work. That map is then passed to awaitServerResults
                        // together with the folder id and the uploaded media.
                        val analysisIds = release.resolveAnalyses(
                            serverAnalyses + hybridToServer,
                            folderId,
                            uploadedMedia
                        )
                        val serverResults = release.awaitServerResults(folderId, analysisIds, uploadedMedia)
                        outcome = folderId to (serverResults + completedHybrid + onDeviceResults)
                    }
                }
            }

            val (resultFolderId, results) = outcome
            // Runs on every path that reaches the end, whether instant, empty upload or server. It
            // is skipped if an earlier step throws.
            release.processMediaSet(request.mediaSet)
            // Enum values compare by declaration order, so the highest-declared Resolution among
            // the results wins. An empty result list gives FAILED.
            val resolution = results.maxOfOrNull { it.resolution } ?: Resolution.FAILED
            return RequestResult(resultFolderId, resolution, results)
        }

        companion object {
            /**
             * Values XORed with this mask are truncated with toInt, so only the mask's low 32 bits
             * reach the results.
             */
            private const val XOR_MASK = 0x7175cac85eebf224L
            private val nameBytes: ByteArray? = byteArrayOf()
            private val nameSeed = 41
            private val shortTable: ShortArray? = null
            private val offsetKey = 978603551
            private val lengthKey = 1592521275
            private val decodeKey = 1576938381
            private val byteTable: ByteArray? = byteArrayOf()

            // Decodes an obfuscated string into out[0]
            private fun decode(seed: Int, lengthSeed: Int, shift: Short, start: Int, mask: Byte, out: Array<Any?>) {
                // DecoderState carries the read position, the char count and the current and
                // previous chars across the whole decode.
                val state = DecoderState()
                val builder = StringBuilder()
                // The length comes from a reflectively invoked method applied to lengthSeed and
                // lengthKey. A length of -1 means the length is read from a table instead.
                var length = try {
                    var method = MethodCache.lookup(-1658452733)
                    // The Method is looked up by id on every pass. It is resolved, with a name
                    // from methodName and the listed parameter types, only when the cache has
                    // none.
                    if (method == null) {
                        val first = TextUtils.lastIndexOf("", '0', 0) + 1432
                        val second = (TextUtils.lastIndexOf("", '0', 0) + 1).toChar()
                        val third = View.MeasureSpec.getSize(0) + 36
                        val b1: Byte = 0
                        val b2 = (b1 - 1).toByte()
                        method = MethodCache.resolve(
                            first, second, third, -691975553, false,
                            methodName(b1.toInt(), b2.toInt(), (-b2).toByte().toInt()),
                            arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE)
                        )
                    }
                    (method as Method).invoke(null, lengthSeed, lengthKey) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps the callee's exceptions in InvocationTargetException.
                    // Rethrowing the cause surfaces the callee's own exception.
                    throw e.cause ?: e
                }
                val fromTable = if (length == -1) 1 else 0
                if (fromTable != 0) {
                    // Each table byte goes through a reflective single-int method into a new copy,
                    // so byteTable itself is left unchanged.
                    var bytes = byteTable
                    if (bytes != null) {
                        val copy = ByteArray(bytes.size)
                        for (index in bytes.indices) {
                            val value = try {
                                var method = MethodCache.lookup(1187309056)
                                if (method == null) {
                                    val uptimeMillis = SystemClock.uptimeMillis()
                                    val first = java.lang.Long.signum(uptimeMillis) + 926
                                    val second = (-1 - ImageFormat.getBitsPerPixel(0)).toChar()
                                    val third = TextUtils.getOffsetBefore("", 0) + 29
                                    val b2: Byte = 0
                                    val b3 = (b2 - 1).toByte()
                                    method = MethodCache.resolve(
                                        first, second, third, 220440956, false,
                                        methodName(b2.toInt(), b3.toInt(), (b3 + 4).toByte().toInt()),
                                        arrayOf<Class<*>>(Integer.TYPE)
                                    )
                                }
                                (method as Method).invoke(null, bytes[index].toInt()) as Byte
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            copy[index] = value
                        }
                        bytes = copy
                    }
                    if (bytes != null) {
                        val table = byteTable
                        // The table index comes from the same two-int method as the length, here
                        // applied to seed and offsetKey.
                        val tableIndex = try {
                            var method = MethodCache.lookup(-1658452733)
                            if (method == null) {
                                val first = KeyEvent.getModifierMetaStateMask().toByte() + 1432
                                val second = TextUtils.indexOf("", "").toChar()
                                val third = (KeyEvent.getMaxKeyCode() shr 16) + 36
                                val b1: Byte = 0
                                val b2 = (b1 - 1).toByte()
                                method = MethodCache.resolve(
                                    first, second, third, -691975553, false,
                                    methodName(b1.toInt(), b2.toInt(), (-b2).toByte().toInt()),
                                    arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE)
                                )
                            }
                            (method as Method).invoke(null, seed, offsetKey) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // The masked table entry and the masked lengthKey are added, then
                        // truncated to a byte, so the length lies in -128..127.
                        length = ((table!![tableIndex].toLong() xor XOR_MASK).toInt().toByte() +
                            (lengthKey.toLong() xor XOR_MASK).toInt()).toByte().toInt()
                    } else {
                        // Without a byte table, the short table supplies the entry instead, and
                        // the result is truncated to a short.
                        length = ((shortTable!![seed + (offsetKey.toLong() xor XOR_MASK).toInt()].toLong() xor XOR_MASK)
                            .toInt().toShort() + (lengthKey.toLong() xor XOR_MASK).toInt()).toShort().toInt()
                    }
                }
                // A length of zero or less skips decoding, and out[0] receives an empty string.
                if (length > 0) {
                    // fromTable adds one to the start position when the length was read from the
                    // table. Reading then proceeds backwards from that position.
                    state.position = seed + length - 2 + (offsetKey.toLong() xor XOR_MASK).toInt() + fromTable
                    // The first char is produced by a reflective method that takes the state,
                    // start, decodeKey and the builder. Its return value is used as the
                    // StringBuilder to append to.
                    val started = try {
                        var method = MethodCache.lookup(1364863182)
                        if (method == null) {
                            val first = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 2165
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val second = ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 47634).toChar()
                            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            val third = java.lang.Long.signum(packedPositionForChild) + 43
                            val b1: Byte = 0
                            val b2 = (b1 - 1).toByte()
                            method = MethodCache.resolve(
                                first, second, third, 448620466, false,
                                methodName(b1.toInt(), b2.toInt(), (b2 + 1).toByte().toInt()),
                                arrayOf<Class<*>>(Any::class.java, Integer.TYPE, Integer.TYPE, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, state, start, decodeKey, builder)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    (started as StringBuilder).append(state.current)
                    state.previous = state.current
                    var bytes = byteTable
                    if (bytes != null) {
                        val copy = ByteArray(bytes.size)
                        for (index in bytes.indices) {
                            copy[index] = (bytes[index].toLong() xor XOR_MASK).toInt().toByte()
                        }
                        bytes = copy
                    }
                    // Chooses the byte table when it exists and otherwise the short table. The
                    // loop below reads from byteTable or shortTable directly, not from this copy.
                    val fromBytes = if (bytes != null) 1 else 0
                    state.count = 1
                    // Count starts at 1 because the first char is already appended, so exactly
                    // length chars are built in total.
                    while (state.count < length) {
                        if (fromBytes != 0) {
                            val b1 = (byteTable!![state.position--].toLong() xor XOR_MASK).toInt().toByte()
                            // Each char is the previous char plus the masked entry, shifted and
                            // XORed with mask. Each step therefore encodes a difference from the
                            // char before it.
                            state.current = (state.previous.code + ((b1 + shift).toByte().toInt() xor mask.toInt())).toChar()
                        } else {
                            val s1 = (shortTable!![state.position--].toLong() xor XOR_MASK).toInt().toShort()
                            state.current = (state.previous.code + ((s1 + shift).toShort().toInt() xor mask.toInt())).toChar()
                        }
                        builder.append(state.current)
                        state.previous = state.current
                        state.count++
                    }
                }
                out[0] = builder.toString()
            }

            // Builds a reflective method name from nameBytes
            private fun methodName(count: Int, start: Int, base: Int): String {
                // The result holds count * 2 + 1 bytes. The first is base + 112, and each later
                // byte subtracts nameBytes[index] from the running value. Reading begins at index
                // start + 5 because index is increased before the first read.
                var index = start + 4
                val last = count * 2
                var value = base + 112
                val bytes = nameBytes
                val result = ByteArray(last + 1)
                var position = 0
                // Without a name table the start value is rebased to last - index. The loop still
                // reads the table for any count above zero.
                if (bytes == null) {
                    value = -index + last
                }
                while (true) {
                    result[position] = value.toByte()
                    index++
                    if (position == last) {
                        // Masking with 0xff maps each byte to a char in 0..255, as Latin-1 would.
                        return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    }
                    val b = bytes!![index]
                    position++
                    value = -b + value
                }
            }
        }
    }

    private class SuccessHandler(
        private val release: AnalysisManager,
        private val listener: AnalysisRequest.AnalysisListener
    ) : Function1<RequestResult, Unit> {
        override fun invoke(result: RequestResult) {
            handleSuccess(result)
        }

        /**
         * The finish entry is written to the journal before the listener's onSuccess runs. A
         * listener that throws therefore still leaves the entry logged.
         */
        private fun handleSuccess(result: RequestResult) {
            release.logger.logJournal(
                Journal.Event.ANALYSIS_FINISHED,
                Journal.Data(requestResult = result)
            )
            listener.onSuccess(result)
        }
    }

    private class ErrorHandler(
        private val release: AnalysisManager,
        private val listener: AnalysisRequest.AnalysisListener
    ) : kotlin.jvm.functions.Function1<OzException, Unit> {
        override fun invoke(e: OzException) {
            handleError(e)
        }

        private fun handleError(e: OzException) {
            // The logged line is a decoded prefix, the exception message, a decoded separator and
            // then the full stack trace. A null message is concatenated as the text "null".
            val logger = release.logger
            val complexToFloat = TypedValue.complexToFloat(0)
            // The prefix length is derived from the sign of a platform conversion rather than
            // written as a literal. Only that many decoded chars are kept.
            val prefixLength = 27 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
            val out = arrayOfNulls<Any>(1)
            decode("", prefixLength, out)
            val prefix = (out[0] as String).intern()
            val message = e.message
            val separatorLength = TextUtils.getOffsetAfter("", 0) + 10
            val out1 = arrayOfNulls<Any>(1)
            decode("", separatorLength, out1)
            logger.logError(prefix + message + (out1[0] as String).intern() + e.stackTraceToString())
            // onError is called only after the error is logged.
            listener.onError(e)
        }

        companion object {
            private const val TEA_MASK = 0x7635331d39ba8be8L
            private val nameBytes: ByteArray? = byteArrayOf()
            private val nameSeed = 52
            private val key0 = '\u7d85'
            private val key1 = '\u1673'
            private val key2 = '\u8e63'
            private val key3 = '\u6176'

            // Decodes an obfuscated string, two chars per 16-round block, into out[0]
            private fun decode(encoded: String, length: Int, out: Array<Any?>) {
                val chars = encoded.toCharArray()
                val state = CipherState()
                val result = CharArray(chars.size)
                state.index = 0
                val block = CharArray(2)
                while (state.index < chars.size) {
                    // Each block starts with the same delta and runs 16 rounds. Each round updates
                    // the second char from the first and then the first from the new second, and
                    // delta drops by 40503 after each round.
                    var delta = 58224
                    block[0] = chars[state.index]
                    block[1] = chars[state.index + 1]
                    var round = 0
                    while (round < 16) {
                        val c = block[1]
                        val c1 = block[0]
                        // key0 and key2 are passed through the mask and truncated to Char, while
                        // key1 and key3 are passed to the reflective method as they are.
                        val mixed = (c1.code + delta) xor
                            ((c1.code shl 4) + (key0.code.toLong() xor TEA_MASK).toInt().toChar().code)
                        val shifted = c1.code ushr 5
                        // The reflective four-int method combines the char being updated, the
                        // mixed term, the shifted term and a key into that char's new value.
                        val charValue = try {
                            var method = MethodCache.lookup(-1775255603)
                            if (method == null) {
                                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                val first = java.lang.Long.signum(elapsedRealtimeNanos) + 549
                                val second = (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                                val third = TextUtils.getOffsetBefore("", 0) + 37
                                val b: Byte = 0
                                val b1 = (b + 1).toByte()
                                method = MethodCache.resolve(
                                    first, second, third, -574033743, false,
                                    methodName(b.toShort(), b1, (b1 - 1).toByte().toShort()),
                                    arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE)
                                )
                            }
                            (method as Method).invoke(null, c.code, mixed, shifted, key1.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        block[1] = charValue
                        val c2 = block[0]
                        val mixed1 = (charValue.code + delta) xor
                            ((charValue.code shl 4) + (key2.code.toLong() xor TEA_MASK).toInt().toChar().code)
                        val shifted1 = charValue.code ushr 5
                        val charValue1 = try {
                            var method = MethodCache.lookup(-1775255603)
                            if (method == null) {
                                val first = Drawable.resolveOpacity(0, 0) + 550
                                val second = (-16777216 - Color.rgb(0, 0, 0)).toChar()
                                val third = 37 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                                val b: Byte = 0
                                val b1 = (b + 1).toByte()
                                method = MethodCache.resolve(
                                    first, second, third, -574033743, false,
                                    methodName(b.toShort(), b1, (b1 - 1).toByte().toShort()),
                                    arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE)
                                )
                            }
                            (method as Method).invoke(null, c2.code, mixed1, shifted1, key3.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        block[0] = charValue1
                        delta -= 40503
                        round++
                    }
                    result[state.index] = block[0]
                    result[state.index + 1] = block[1]
                    // The loop advances only through this call on the state. state.index is never
                    // changed elsewhere here, so the loop ends only if this call moves it forward.
                    try {
                        var method = MethodCache.lookup(-1130869636)
                        if (method == null) {
                            val first = 986 - Process.getGidForName("")
                            val second = ((Process.myTid() shr 22) + 7196).toChar()
                            val third = 36 - View.getDefaultSize(0, 0)
                            val b: Byte = 0
                            val b1: Byte = b
                            method = MethodCache.resolve(
                                first, second, third, -142671104, false,
                                methodName(b.toShort(), b1, b1.toShort()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Only the first length chars of the result are kept.
                out[0] = String(result, 0, length)
            }

            // Builds a reflective method name from nameBytes
            private fun methodName(start: Short, base: Byte, count: Short): String {
                val bytes = nameBytes
                // The start value is base * 2 + 114 and the read index starts at 3 - start * 3.
                // The size, 1 - count * 2, is positive only when count is zero or negative.
                var value = base * 2 + 114
                var index = 3 - start * 3
                val size = 1 - count * 2
                val result = ByteArray(size)
                var position = 0
                if (bytes == null) {
                    value = index + value
                }
                while (true) {
                    // The index is increased before any read, so the first table byte read is at 4
                    // - start * 3.
                    index++
                    val next = position + 1
                    result[position] = value.toByte()
                    // With count zero, size is one and the single start value is returned without
                    // reading nameBytes.
                    if (next == size) {
                        return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    }
                    // Later bytes add table entries to the running value, unlike the runner's
                    // helper, which subtracts them.
                    value += bytes!![index]
                    position = next
                }
            }
        }
    }
}
