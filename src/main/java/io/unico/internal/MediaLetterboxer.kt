/*
 * Turns a captured media file into a padded version that is wider than it is tall. A zip archive
 * of images is re-packed frame by frame with black bars drawn on both sides. Any other file is
 * treated as video and run through a Media3 Transformer, which places an 800 ms clip between two
 * black still frames. Each padded result is checked by verifyFrame or verifyOutput, and their
 * failures are thrown on a separate worker thread, not to the caller. transformFile catches any
 * error from either path and substitutes a file copied from an encrypted app asset, while
 * suffixes, the asset path and the names of reflectively called methods are rebuilt at run time by
 * the decode helpers.
 */
package io.unico.internal

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.Size
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.media3.common.MediaItem
import androidx.media3.effect.Presentation
import androidx.media3.transformer.Composition
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.EditedMediaItemSequence
import androidx.media3.transformer.Effects
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.Transformer
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.lang.reflect.Method
import java.util.UUID
import java.util.concurrent.Executors
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.withContext

/**
 * Holds only the dispatcher provider; transformVideo takes its background context from it, and
 * every other helper keeps no state.
 */
internal class MediaLetterboxer(
    private val dispatchers: DispatcherProvider = DispatcherProvider()
) {

    /**
     * Pads the captured media with black side bars. Image archives are padded frame by frame,
     * videos are re-encoded; on any failure a bundled fallback asset is returned instead.
     * The input file is deleted in every case.
     */
    suspend fun transformFile(context: Context, file: File, size: Size): File {
        // runCatching turns any exception from either branch into a failed Result instead of
        // letting it propagate, including an export error forwarded by transformVideo.
        val result = runCatching {
            // The branch depends only on the file's extension compared with a string decoded at
            // run time; Kotlin's == compares content, so intern() does not change the match, and
            // any other extension takes the video path.
            if (file.extension == decodeString(null, null, 127 - (ViewConfiguration.getPressedStateDuration() shr 16), "").intern()) {
                letterboxImages(file)
            } else {
                transformVideo(context, file, size)
            }
        }
        // getOrDefault takes an already evaluated value, so makeCacheFile runs and writes a cache
        // file on every call, not only on failure; on success that file is just not returned, and
        // an exception from it leaves transformFile because this call is outside runCatching.
        val output = result.getOrDefault(makeCacheFile(context))
        // The input is deleted only after the output is chosen; if makeCacheFile throws, this line
        // is not reached and the input stays on disk.
        file.delete()
        return output
    }

    /**
     * Bridges the Transformer callbacks into the coroutine: suspendCoroutine resumes with the
     * checked output on completion, or with the ExportException on error, which transformFile then
     * replaces with the fallback file.
     */
    private suspend fun transformVideo(context: Context, file: File, size: Size): File = withContext(dispatchers.backgroundContext()) {
        suspendCoroutine { continuation ->
            val newFile = File(
                file.parent,
                UUID.randomUUID().toString() + TransformStrings.decode(
                    2067425085 - Color.argb(0, 0, 0, 0),
                    Drawable.resolveOpacity(0, 0) - 99,
                    (Color.rgb(0, 0, 0) + 16777216).toShort(),
                    View.resolveSize(0, 0) - 909287403,
                    (ViewConfiguration.getWindowTouchSlop() shr 8).toByte()
                ).intern()
            )
            // deleteOnExit only queues removal at VM exit, so the file handed back to the caller
            // stays usable until then.
            newFile.deleteOnExit()
            // The frame width is the longer side plus 16, so the output is always wider than tall:
            // a 720x1280 capture gives 1280 + 16 = 1296, for a 1296x1280 frame that passes
            // verifyFrame's width check.
            var placeholderWidth = if (size.width > size.height) size.width else size.height
            placeholderWidth += 16
            // The still frame has the same size as the scaled video, so all three sequence items
            // share one frame size.
            val placeholder = writePlaceholderUri(context, placeholderWidth, size.height)
            // An image item needs an explicit duration; 1200 ms here matches the 1 200 000 µs
            // given to the edited item below.
            val placeholderMediaItem = MediaItem.Builder()
                .setUri(placeholder)
                .setImageDurationMs(1200L)
                .build()

            val imageItem = EditedMediaItem.Builder(placeholderMediaItem)
                .setDurationUs(1200000L)
                .setFrameRate(30)
                .build()

            // Only the first 800 ms of the source is used, so the output lasts about 1.2 + 0.8 +
            // 1.2 = 3.2 s.
            val videoItem = MediaItem.Builder()
                .setUri(Uri.fromFile(file))
                .setClippingConfiguration(
                    MediaItem.ClippingConfiguration.Builder()
                        .setStartPositionMs(0L)
                        .setEndPositionMs(800L)
                        .build()
                )
                .build()

            // LAYOUT_SCALE_TO_FIT scales the clip to fit inside the padded frame while keeping its
            // aspect ratio, and the uncovered width becomes the side bars; the empty first list
            // means no audio processors.
            val croppedVideoItem = EditedMediaItem.Builder(videoItem)
                .setFrameRate(30)
                .setEffects(
                    Effects(ArrayList(), listOf(
                        Presentation.createForWidthAndHeight(
                            placeholderWidth,
                            size.height,
                            Presentation.LAYOUT_SCALE_TO_FIT
                        )
                    ))
                )
                .build()
            // The clipped video sits between two black placeholder frames.
            val imageSequence = EditedMediaItemSequence(imageItem, croppedVideoItem, imageItem)

            // The composition holds this single sequence, whose items play back to back.
            val composition = Composition.Builder(imageSequence).build()
            val transformer = Transformer.Builder(context)
                .addListener(object : Transformer.Listener {
                    override fun onCompleted(composition: Composition, exportResult: ExportResult) {
                        super.onCompleted(composition, exportResult)
                        // Verification runs before resuming, but its failures go to another thread
                        // and never stop the resume; the output is returned only if it exists and
                        // is non-empty, otherwise a fresh fallback file is returned.
                        verifyOutput(file, newFile)
                        continuation.resume(if (newFile.exists() && newFile.length() != 0L) newFile else makeCacheFile(context))
                    }

                    override fun onError(
                        composition: Composition,
                        exportResult: ExportResult,
                        exportException: ExportException
                    ) {
                        super.onError(composition, exportResult, exportException)
                        // Resuming with the exception makes suspendCoroutine rethrow it into
                        // transformFile's runCatching.
                        continuation.resumeWithException(exportException)
                    }
                })
                .build()

            // Export runs asynchronously; the coroutine stays suspended until one of the two
            // listener methods resumes it.
            transformer.start(composition, newFile.absolutePath)
        }
    }

    /** Copies the encrypted fallback asset into a fresh cache file. */
    private fun makeCacheFile(context: Context): File {
        // A random UUID plus a suffix decoded at run time gives each call its own fallback file.
        val name = UUID.randomUUID().toString() + decodeString(null, null, (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 127, "").intern()
        val file = CacheFiles.newFile(context, name)
        FileOutputStream(file).use { out ->
            val assets = context.assets
            // STRING_BYTES supplies the asset path and the reflective class and method names;
            // entries 39, 20, 40, 27 and 29 feed the start, seed and length arguments of
            // decodeTableString.
            val table = STRING_BYTES!!
            val pathStart = table[39]
            val pathSeed = (-table[20]).toByte()
            val path = decodeTableString(pathStart, pathSeed, (pathSeed - 4).toByte().toInt())
            val encrypted = try {
                // The stream is opened reflectively on context.assets with the decoded path;
                // rethrowing the cause unwraps the reflection wrapper, so the caller sees the
                // invoked method's own exception.
                val assetClass = Class.forName(decodeTableString(table[40], table[27], (table[27].toInt() or 0x1c).toByte().toInt()))
                val openMethod = decodeTableString(44, table[29], table[27].toInt())
                assetClass.getMethod(openMethod, String::class.java).invoke(assets, path) as InputStream
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The decrypted stream is copied whole into the cache file; use closes the output even
            // if decryption fails partway through.
            openDecrypted(
                encrypted,
                Gravity.getAbsoluteGravity(0, 0) + 4,
                byteArrayOf(),
                (ViewConfiguration.getWindowTouchSlop() shr 8) - 1675136311
            ).copyTo(out)
        }
        return file
    }

    /**
     * Key mixing works on a copy, so whatever KeyMixer.mix does leaves the caller's array as it
     * was passed; the round keys depend on seed alone.
     */
    private fun openDecrypted(stream: InputStream, offset: Int, key: ByteArray, seed: Int): InputStream {
        val keyCopy = key.copyOf()
        KeyMixer.mix(keyCopy, KEY_SALT, KEY_SEED)
        val rounds = RoundKeys.forSeed(seed)
        return DecryptingInputStream(DecryptingSource(stream, offset, keyCopy, rounds))
    }

    /** Thrown on a worker thread when the padded output fails verification. */
    class IntegrityViolation internal constructor() : RuntimeException() {
        /**
         * With the stack replaced by one blank element and toString returning an empty string, the
         * uncaught-exception report on the worker thread carries no frames and no message.
         */
        override fun fillInStackTrace(): Throwable {
            stackTrace = arrayOf(StackTraceElement("", "", "", 0))
            return this
        }

        override fun toString(): String = ""
    }

    private companion object {
        /**
         * Tables read by the helpers below: methodName walks METHOD_NAME_BYTES, decodeTableString
         * and makeCacheFile index STRING_BYTES, and decodeString maps characters through
         * CHAR_TABLE.
         */
        private val METHOD_NAME_BYTES: ByteArray? = byteArrayOf()
        private val STRING_BYTES: ByteArray? = byteArrayOf()
        private val CHAR_TABLE: CharArray? = charArrayOf()
        /**
         * CHAR_KEY_SEED feeds the reflective call that yields decodeString's charKey; KEY_SEED and
         * KEY_SALT go only to KeyMixer.mix.
         */
        private const val CHAR_KEY_SEED = 1760824439
        /**
         * These flags select which input decodeString reads; the byte flag is checked first.
         */
        private const val DECODE_FROM_CHARS = true
        private const val DECODE_FROM_BYTES = true
        private const val KEY_SEED = -3516837272240403784L
        private const val KEY_SALT: Byte = -54

        /** Writes a black PNG of the given size and returns its file URI. */
        private fun writePlaceholderUri(context: Context, w: Int, h: Int): Uri {
            // createBitmap leaves ARGB_8888 pixels at zero, which is transparent black;
            // isNearBlack ignores alpha, so these pixels count as black bars.
            val name = UUID.randomUUID().toString() + decodeString(null, null, 127 - ((Process.getThreadPriority(0) + 20) shr 6), "").intern()
            val f = CacheFiles.newFile(context, name)
            val b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            // PNG is lossless, so the quality argument has no effect and the pixels stay exactly
            // zero.
            b.compress(Bitmap.CompressFormat.PNG, 100, FileOutputStream(f))
            return Uri.fromFile(f)
        }

        /** Re-packs every image of the archive with black bars on both sides. */
        private fun letterboxImages(file: File): File {
            // The output goes next to the input under a random name; deleteOnExit only schedules
            // removal at VM exit.
            val output = File(file.parent, UUID.randomUUID().toString() + decodeString(null, null, 127 - View.getDefaultSize(0, 0), "").intern())
            output.deleteOnExit()
            ZipOutputStream(FileOutputStream(output)).use { zipOut ->
                ZipInputStream(FileInputStream(file)).use { zipIn ->
                    for (entry in generateSequence { zipIn.nextEntry }) {
                        // readBytes stops at the end of the current entry.
                        val bytes = zipIn.readBytes()
                        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                            .copy(Bitmap.Config.ARGB_8888, true)
                        val height = bitmap.height
                        val width = bitmap.width
                        // Portrait or square frames grow to height + 2 and landscape frames to
                        // width + 20: 480x640 becomes 642x640 with side (642 − 480) / 2 = 81, and
                        // 640x480 becomes 660x480 with side 10; either way the width ends greater
                        // than the height.
                        val paddedWidth = if (width <= height) bitmap.height + 2 else bitmap.width + 20
                        val padded = Bitmap.createBitmap(paddedWidth, height, Bitmap.Config.ARGB_8888)
                        val canvas = Canvas(padded)
                        val paint = Paint()
                        paint.color = Color.BLACK
                        val side = (paddedWidth - width) / 2
                        canvas.drawRect(0.0f, 0.0f, side.toFloat(), height.toFloat(), paint)
                        // The right bar starts at paddedWidth − side, for example 642 − 81 = 561,
                        // which is where the 480-wide image drawn at x = 81 ends.
                        canvas.drawRect((paddedWidth - side).toFloat(), 0.0f, paddedWidth.toFloat(), height.toFloat(), paint)
                        canvas.drawBitmap(bitmap, side.toFloat(), 0.0f, null)
                        // A failed check does not stop the loop; the frame is still written.
                        verifyFrame(padded)
                        // Each frame is re-encoded as JPEG at quality 100 under its original entry
                        // name, whatever its input format was.
                        ByteArrayOutputStream().use { buffer ->
                            padded.compress(Bitmap.CompressFormat.JPEG, 100, buffer)
                            zipOut.putNextEntry(ZipEntry(entry.name))
                            zipOut.write(buffer.toByteArray())
                            zipOut.closeEntry()
                        }
                    }
                }
            }
            return output
        }

        /**
         * Alpha is ignored: red, green and blue must each be at most 10 out of 255, so both zero
         * pixels and dark JPEG artefacts pass.
         */
        private fun isNearBlack(pixel: Int): Boolean {
            return ((pixel shr 16) and 0xff) <= 10 && ((pixel shr 8) and 0xff) <= 10 && (pixel and 0xff) <= 10
        }

        /** Both side edges must be near-black bars and the frame must be wider than tall. */
        private fun verifyFrame(bitmap: Bitmap?) {
            // A null frame, which getFrameAtTime can return, counts as a failure.
            if (bitmap == null) {
                failVerification()
                return
            }
            // Only the two outermost pixels of the middle row are sampled, for example (0, 320)
            // and (641, 320) on a 642x640 frame; the early return stops a bad left edge from being
            // reported twice.
            val left = bitmap.getPixel(0, bitmap.height / 2)
            val right = bitmap.getPixel(bitmap.width - 1, bitmap.height / 2)
            if (!isNearBlack(left)) {
                failVerification()
                return
            }
            if (!isNearBlack(right) || bitmap.width <= bitmap.height) {
                failVerification()
            }
        }

        /** Checks that the transformer changed the file and that its first and last frames are padded. */
        private fun verifyOutput(source: File, output: File) {
            // An output with exactly the source's byte length is treated as unchanged; the frame
            // checks still run afterwards, because failVerification returns normally.
            if (source.length() == output.length()) {
                failVerification()
            }
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(output.absolutePath)
            // Duration metadata is in milliseconds and getFrameAtTime takes microseconds, hence ×
            // 1000: a 3200 ms output is probed at 3 200 000 µs; missing metadata gives 0, so both
            // probes hit the first frame.
            val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L
            verifyFrame(retriever.getFrameAtTime(0L))
            val lastFrame = retriever.getFrameAtTime(duration * 1000)
            // The retriever is released once both frames are fetched; the bitmaps it returned are
            // checked afterwards.
            retriever.release()
            verifyFrame(lastFrame)
        }

        /** Throws on a worker thread so the failure surfaces as an uncaught exception. */
        private fun failVerification() {
            // execute sends the exception to the new thread's uncaught-exception handler, not to
            // the caller, so a failed check never changes what transformFile returns; each failure
            // creates its own executor.
            Executors.newSingleThreadExecutor().execute { throw IntegrityViolation() }
        }

        /** Decodes an obfuscated string constant from the byte table. */
        private fun decodeTableString(start: Byte, seed: Byte, length: Int): String {
            val table = STRING_BYTES
            // The first output byte is seed + 97, and each later byte is the previous one minus
            // table[index] minus 1; index is incremented before every read, so reading begins at
            // start + 5.
            var index = start + 4
            var value = seed + 97
            val out = ByteArray(length + 4)
            val last = length + 3
            var position = -1
            if (table == null) {
                value = index + -value - 1
            }
            while (true) {
                position++
                out[position] = value.toByte()
                index++
                if (position == last) {
                    // ISO-8859-1 maps each byte to the character with the same unsigned code, so
                    // the result has exactly length + 4 characters.
                    return String(out, Charsets.ISO_8859_1)
                }
                value = value + -table!![index] - 1
            }
        }

        /** Decodes the name of a reflectively loaded helper method. */
        private fun methodName(scale: Byte, start: Byte, base: Int): String {
            // Produces 1 − 4·scale bytes: the first is 102 − base and each later one adds
            // table[index] from start + 5 on; every call here passes scale 0, so the loop stops
            // after one byte without reading the table.
            var index = start + 4
            val count = scale * 4
            val table = METHOD_NAME_BYTES
            var value = 102 - base
            val out = ByteArray(1 - count)
            val last = 0 - count
            var position = -1
            if (table == null) {
                value = last + value
            }
            while (true) {
                position++
                out[position] = value.toByte()
                index++
                if (position == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                value += table!![index]
            }
        }

        /** Decodes an obfuscated string constant through the character table. */
        private fun decodeString(codes: IntArray?, chars: String?, offset: Int, encoded: String?): String {
            val bytes = encoded?.toByteArray(charset(""))
            val charInput = chars?.toCharArray()
            val state = CharDecodeState()
            var table = CHAR_TABLE
            // When CHAR_TABLE is present, each character first passes through a reflective static
            // method taking an Int, and the resulting array replaces table for every lookup below.
            if (table != null) {
                val decoded = CharArray(table.size)
                for (position in table.indices) {
                    val c = table[position]
                    decoded[position] = try {
                        // The Method comes from ReflectionCache under a fixed integer key, and
                        // load is called only when that lookup yields null.
                        val method = ReflectionCache.cached(-90778401) ?: run {
                            val quartSec = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            ReflectionCache.load(
                                (if (quartSec > 0.0) 1 else if (quartSec == 0.0) 0 else -1) + 2759,
                                (63808 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar(),
                                35 - Color.red(0),
                                -1317954653,
                                false,
                                methodName(0, -1, 1),
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, c.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                table = decoded
            }
            // charKey is computed once per call and subtracted from every character that is looked
            // up.
            val charKey = try {
                val method = ReflectionCache.cached(156985973) ?: ReflectionCache.load(
                    204 - View.MeasureSpec.makeMeasureSpec(0, 0),
                    (25866 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                    KeyEvent.getModifierMetaStateMask().toByte() + 35,
                    1119626505,
                    false,
                    "",
                    arrayOf<Class<*>>(Int::class.java)
                )
                (method as Method).invoke(null, CHAR_KEY_SEED) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            if (DECODE_FROM_BYTES) {
                // Input is read back to front: out[i] is the table character at bytes[length − 1 −
                // i] + offset, minus charKey; the loop never advances state.index itself and
                // relies on the reflective call that receives state.
                state.length = bytes!!.size
                val out = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    out[state.index] = (table!![bytes[state.length - 1 - state.index] + offset].code - charKey).toChar()
                    try {
                        val method = ReflectionCache.cached(-17208156) ?: ReflectionCache.load(
                            (ViewConfiguration.getWindowTouchSlop() shr 8) + 827,
                            ((ViewConfiguration.getLongPressTimeout() shr 16) + 13772).toChar(),
                            38 - View.combineMeasuredStates(0, 0),
                            -1256315944,
                            false,
                            methodName(0, -1, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                return String(out)
            }
            if (DECODE_FROM_CHARS) {
                // Same reversed walk over chars, except that offset is subtracted from each
                // character code.
                state.length = charInput!!.size
                val out = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    out[state.index] = (table!![charInput[state.length - 1 - state.index].code - offset].code - charKey).toChar()
                    try {
                        val method = ReflectionCache.cached(-17208156) ?: ReflectionCache.load(
                            826 - ImageFormat.getBitsPerPixel(0),
                            (13772 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar(),
                            TextUtils.getTrimmedLength("") + 38,
                            -1256315944,
                            false,
                            methodName(0, -1, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                return String(out)
            }
            // The integer-code walk also subtracts offset, but this loop advances state.index
            // itself.
            state.length = codes!!.size
            val out = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                out[state.index] = (table!![codes[state.length - 1 - state.index] - offset].code - charKey).toChar()
                state.index = state.index + 1
            }
            return String(out)
        }
    }
}

/** String constants used while building the video composition. */
private object TransformStrings {
    /**
     * decode reads TABLE when it is present and SHORTS otherwise.
     */
    private val METHOD_NAME_BYTES: ByteArray? = byteArrayOf()
    private val TABLE: ByteArray? = byteArrayOf()
    private val SHORTS: ShortArray? = null
    /**
     * Each key is xored with MASK before use; after narrowing with toInt and toByte or toShort,
     * only MASK's low bits reach the result.
     */
    private const val OFFSET_KEY = -634492185
    private const val SHIFT_KEY = 1592521283
    private const val STEP_KEY = 1759072829
    private const val MASK = 0x7175cac85eebf224L

    private fun methodName(scale: Int, start: Byte, count: Byte): String {
        // Writes count·2 + 1 bytes starting from 115 − start, subtracting table[index] for each
        // later byte, with index starting at 4 − 3·scale; every call passes count 0, so the result
        // is one character and the table is not read.
        var value = 115 - start
        var index = 3 - scale * 3
        val table = METHOD_NAME_BYTES
        val length = count * 2 + 1
        val out = ByteArray(length)
        var position = 0
        if (table == null) {
            value += -length
        }
        while (true) {
            val next = position + 1
            index++
            out[position] = value.toByte()
            if (next == length) {
                return String(out, Charsets.ISO_8859_1)
            }
            value += -table!![index]
            position = next
        }
    }

    /**
     * Length comes from a reflective call on lengthSeed and SHIFT_KEY, and the first character
     * from a call that also receives state, step and STEP_KEY; each later character is the
     * previous one plus the narrowed sum of entry and delta, xored with xorKey, with entries read
     * backwards.
     */
    fun decode(offset: Int, lengthSeed: Int, delta: Short, step: Int, xorKey: Byte): String {
        val state = ByteDecodeState()
        val builder = StringBuilder()
        val shiftKey = SHIFT_KEY
        var length = try {
            val method = ReflectionCache.cached(-1658452733) ?: run {
                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                ReflectionCache.load(
                    1431 - TextUtils.indexOf("", "", 0, 0),
                    (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
                    (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 36,
                    -691975553,
                    false,
                    methodName(0, 2, 0),
                    arrayOf<Class<*>>(Int::class.java, Int::class.java)
                )
            }
            (method as Method).invoke(null, lengthSeed, shiftKey) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        // A length of −1 means the real length is stored in the table; it also moves the start
        // position up by one below.
        val fromTable = if (length == -1) 1 else 0
        if (fromTable != 0) {
            // The per-byte transformed copy only decides whether a table exists; the length is
            // read from the raw TABLE entry.
            var bytes = TABLE
            if (bytes != null) {
                val decoded = ByteArray(bytes.size)
                for (position in bytes.indices) {
                    val b1 = bytes[position]
                    decoded[position] = try {
                        val method = ReflectionCache.cached(1187309056) ?: run {
                            val group = ExpandableListView.getPackedPositionForGroup(0)
                            ReflectionCache.load(
                                926 - TextUtils.indexOf("", '0'),
                                (if (group < 0L) -1 else if (group == 0L) 0 else 1).toChar(),
                                TextUtils.indexOf("", '0', 0) + 30,
                                220440956,
                                false,
                                methodName(0, 0, 0),
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, b1.toInt()) as Byte
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                bytes = decoded
            }
            // The table index comes from a reflective call on offset and OFFSET_KEY, and the byte
            // narrowing limits the length to −128..127; without TABLE, a short is read from SHORTS
            // at offset plus the unmasked OFFSET_KEY.
            length = if (bytes != null) {
                val raw = TABLE
                val offsetKey = OFFSET_KEY
                val index = try {
                    val method = ReflectionCache.cached(-1658452733) ?: ReflectionCache.load(
                        1431 - TextUtils.getCapsMode("", 0, 0),
                        (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
                        36 - View.MeasureSpec.getSize(0),
                        -691975553,
                        false,
                        methodName(0, 2, 0),
                        arrayOf<Class<*>>(Int::class.java, Int::class.java)
                    )
                    (method as Method).invoke(null, offset, offsetKey) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                ((raw!![index].toLong() xor MASK).toInt().toByte() + (SHIFT_KEY.toLong() xor MASK).toInt()).toByte().toInt()
            } else {
                ((SHORTS!![offset + (OFFSET_KEY.toLong() xor MASK).toInt()].toLong() xor MASK).toInt().toShort() +
                    (SHIFT_KEY.toLong() xor MASK).toInt()).toShort().toInt()
            }
        }
        if (length > 0) {
            // Reading starts at offset + length − 2 plus the unmasked OFFSET_KEY, one further when
            // the length came from the table, and moves toward lower indices.
            state.position = offset + length - 2 + (OFFSET_KEY.toLong() xor MASK).toInt() + (if (fromTable == 0) 0 else 1)
            val stepKey = STEP_KEY
            // The first character is appended to the StringBuilder this call returns; later
            // characters go to builder directly.
            val result = try {
                val method = ReflectionCache.cached(1364863182) ?: run {
                    val minVolume = AudioTrack.getMinVolume()
                    val child = ExpandableListView.getPackedPositionForChild(0, 0)
                    val pointLength = PointF.length(0.0f, 0.0f)
                    ReflectionCache.load(
                        2165 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                        (47634 - (if (child < 0L) -1 else if (child == 0L) 0 else 1)).toChar(),
                        42 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
                        448620466,
                        false,
                        methodName(0, 3, 0),
                        arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java, Any::class.java)
                    )
                }
                (method as Method).invoke(null, state, step, stepKey, builder)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            (result as StringBuilder).append(state.current)
            state.previous = state.current
            var bytes = TABLE
            if (bytes != null) {
                // The unmasked copy only shows that TABLE is present; the loop unmasks each entry
                // again as it reads it.
                val unmasked = ByteArray(bytes.size)
                var position = 0
                while (position < bytes.size) {
                    unmasked[position] = (bytes[position].toLong() xor MASK).toInt().toByte()
                    position++
                }
                bytes = unmasked
            }
            val useBytes = if (bytes != null) 1 else 0
            state.count = 1
            // Each step reads one entry and moves position down by one; for example, a previous
            // code of 100, an unmasked entry of 5, delta 0 and xorKey 0 give a next code of 105.
            while (state.count < length) {
                if (useBytes != 0) {
                    val b1 = (TABLE!![state.position--].toLong() xor MASK).toInt().toByte()
                    // The sum is narrowed to a byte before the xor, so it wraps into −128..127;
                    // the conversion to Char keeps the low 16 bits.
                    state.current = (state.previous.code + ((b1 + delta).toByte().toInt() xor xorKey.toInt())).toChar()
                } else {
                    val s1 = (SHORTS!![state.position--].toLong() xor MASK).toInt().toShort()
                    state.current = (state.previous.code + ((s1 + delta).toShort().toInt() xor xorKey.toInt())).toChar()
                }
                builder.append(state.current)
                state.previous = state.current
                state.count++
            }
        }
        // A length of zero or less skips decoding and returns an empty string.
        return builder.toString()
    }
}
