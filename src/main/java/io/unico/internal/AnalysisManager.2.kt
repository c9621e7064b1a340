package io.unico.internal

import android.os.SystemClock
import io.unico.liveness.sdk.analysis.AnalysisRequest
import io.unico.liveness.sdk.analysis.entity.Analysis
import io.unico.liveness.sdk.analysis.entity.SourceMedia
import io.unico.liveness.sdk.core.model.OzAbstractMedia
import io.unico.liveness.sdk.customization.OzConfig
import io.unico.liveness.sdk.network.OzForensicsService
import java.util.Date
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class AnalysisManager {
    private val outputService: OzForensicsService
    private val licenseManager: LicenseManager
    private val config: OzConfig
    private val metaData: VideoProcessor

    private constructor(
        outputService: OzForensicsService,
        licenseManager: LicenseManager,
        config: OzConfig,
        metaData: VideoProcessor,
    ) {
        this.outputService = outputService
        this.licenseManager = licenseManager
        this.config = config
        this.metaData = metaData
    }

    // Processes the video file and returns a copy of the media that points at the result.
    private suspend fun prepareVideo(video: OzAbstractMedia.OzVideo): OzAbstractMedia {
        val file = metaData.processVideo(video.mediaFile, true)
        val absolutePath = file.absolutePath
        val os = arrayOfNulls<Any>(1)
        decodeString("", false, intArrayOf(), os)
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
        val myPid = android.os.Process.myPid()
        val threadId = Thread.currentThread().id.toInt()
        val priority = Thread.currentThread().priority
        dispatch(android.os.Process.myUid(), 1353807789, priority, os, myPid, threadId, -1353807788)
    }

    // The body runs in the shared dispatcher.
    @Suppress("UNCHECKED_CAST")
    private fun expandMedia(media: OzAbstractMedia): List<OzAbstractMedia> {
        val os = arrayOf<Any?>(this, media)
        val threadId = Thread.currentThread().id.toInt()
        val myPid = android.os.Process.myPid()
        val myTid = android.os.Process.myTid()
        return dispatch(SystemClock.elapsedRealtime().toInt(), 1171061978, myTid, os, threadId, myPid, -1171061974) as List<OzAbstractMedia>
    }

    companion object {
        @JvmField
        private var folderMetaSeed: Long = 0

        @JvmField
        private var cipherChars: CharArray = charArrayOf()

        @JvmField
        private var keyBytes: ByteArray? = null

        @JvmField
        private var keyOffset: Int = 0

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
            keyBytes = byteArrayOf()
            keyOffset = 36
        }

        // Builds a string from running sums over the key bytes.
        private fun decodeKey(offset: Int, keyStart: Int, size: Int): String {
            val KEY_SALT: Int = 103
            val NUM_BITS_FOR_TYPE_SIZE: Int = 4
            val bytes = keyBytes
            var keyIndex = offset + KEY_SALT
            var keyBase = keyStart * NUM_BITS_FOR_TYPE_SIZE + 4
            val encodedLen = size * NUM_BITS_FOR_TYPE_SIZE
            val decoded = ByteArray(encodedLen + 1)
            if (bytes == null) {
                keyIndex = encodedLen + keyBase
                keyBase++
            }
            var i = 0
            while (true) {
                decoded[i] = keyIndex.toByte()
                if (i == encodedLen) {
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
            val os = arrayOf<Any?>(request)
            val freeMemory = Runtime.getRuntime().freeMemory().toInt()
            val myTid = android.os.Process.myTid()
            val maxMemory = Runtime.getRuntime().maxMemory().toInt()
            dispatch(Thread.activeCount(), 1996372677, maxMemory, os, freeMemory, myTid, -1996372675)
        }

        @JvmStatic
        private fun rethrow(thrown: Throwable): RuntimeException {
            throw thrown
        }
    }
}
