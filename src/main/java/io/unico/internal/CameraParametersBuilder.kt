/*
 * Turns a camera's Camera2 characteristics, the current display and SDK settings into one
 * CameraParameters value. build is the only entry point. It reads sensor orientation and display
 * rotation and decides whether width and height must be swapped. That decision feeds the lens
 * view-angle math and the screen size used to pick a 4:3 preview size, while a separate 4:3
 * capture size is picked from the output sizes, preferring the configured resolution. String
 * literals and reflected method names are produced at run time by decodeChars, decodeDigraphs and
 * methodName, whose method lookups go through MethodCache.
 */
package io.unico.internal

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.params.StreamConfigurationMap
import android.media.ImageReader
import android.media.MediaRecorder
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.Range
import android.util.Size
import android.util.SizeF
import android.util.TypedValue
import android.view.KeyEvent
import android.view.Surface
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.ExpandableListView
import io.unico.liveness.sdk.core.OzLivenessSDK
import io.unico.liveness.sdk.core.model.OzAbstractMedia
import io.unico.liveness.sdk.customization.OzConfig
import java.lang.reflect.Method
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan

// Builds the camera parameters from the camera characteristics, the display and the SDK configuration.
internal object CameraParametersBuilder {

    /**
     * Reference 4:3 ratio (width 4, height 3). A size qualifies only when width*3 == height*4, and
     * scaledSize stretches this ratio to concrete bounds such as 960x720 and 1280x960.
     */
    private val baseSize: Size = Size(4, 3)

    /**
     * Deltas read by methodName, one per generated char after the first; decodeDigraphs also
     * passes its size as the base argument.
     */
    private val nameBytes = byteArrayOf()
    /**
     * Source chars for the grid that decodeDigraphs builds; each is mapped through a reflected
     * Int-to-Char method before use.
     */
    private val cipherTable = charArrayOf()
    /**
     * Goes through the same reflected mapping as cipherTable; the resulting char code becomes the
     * grid width in decodeDigraphs.
     */
    private val decodeKey = '\u4e61'
    /**
     * Source chars for decodeChars; only the window picked by offset and length is transformed.
     */
    private val charTable = charArrayOf()

    /**
     * Returns the shared baseSize instance on every call.
     */
    fun defaultSize(): Size {
        return baseSize
    }

    internal fun build(
        context: Context,
        cameraId: String?,
        characteristics: CameraCharacteristics?,
        sensorOrientationFallback: Int,
        ozConfig: OzConfig,
        useVideoStream: Boolean = true
    ): CameraParameters {
        // Without an id or characteristics nothing can be queried, so the bootstrap value from
        // CameraParameters is returned.
        if (cameraId == null || characteristics == null) {
            return CameraParameters.Bootstrap.empty()
        }

        val cm = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
        // A missing SENSOR_ORIENTATION key counts as 90 degrees. This value, not
        // sensorOrientationFallback, drives the swap decision and the request type.
        val sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 90
        // An explicit ozConfig.orientation wins over the sensor value. The first AnalysisRequest
        // whose degrees() equals it is used, and DEFAULT covers a value none of them match, such
        // as 45.
        val requestType =
            OzAbstractMedia.AnalysisRequest.values()
                .firstOrNull { it.degrees() == (ozConfig.orientation ?: sensorOrientation) }
                ?: OzAbstractMedia.AnalysisRequest.DEFAULT

        // The decoded name goes to getSystemService and the result is cast to WindowManager, so
        // the name must resolve to a service of that type or the cast throws.
        val windowService = decodeDigraphs(
            "",
            (View.resolveSize(0, 0) + 68).toByte(),
            PointF.length(0.0f, 0.0f).compareTo(0.0f) + 6
        ).intern()
        val displayRotation =
            (context.getSystemService(windowService) as WindowManager).defaultDisplay.rotation
        // One swap decision is shared by lensInfo and screenSize, so sensor dimensions and screen
        // dimensions end up in the same orientation.
        val shouldSwapDimensions = needsDimensionSwap(sensorOrientation, displayRotation)

        val result =
            lensInfo(
                characteristics = characteristics,
                shouldSwapDimensions = shouldSwapDimensions
            )

        // useVideoStream decides whether sizes are queried for ImageReader consumers or for
        // MediaRecorder.
        val outputClass: Class<*> = if (useVideoStream) ImageReader::class.java else MediaRecorder::class.java

        // An empty or missing list for that class falls back to YUV_420_888 sizes. When the map
        // itself is absent, the result stays null and chooseVideoSize takes its fallback.
        val outputSizes =
            cm?.getOutputSizes(outputClass)
                ?.takeIf { it.isNotEmpty() }
                ?: cm?.getOutputSizes(ImageFormat.YUV_420_888)

        // Display pixels are swapped under the same rule as the sensor size. For example, a
        // 1080x2340 portrait screen with a 90-degree sensor at ROTATION_0 becomes 2340x1080.
        val screenSize = context.resources.displayMetrics.let {
            if (!shouldSwapDimensions) Size(it.widthPixels, it.heightPixels)
            else Size(it.heightPixels, it.widthPixels)
        }

        // The preview size is chosen by screen area from SurfaceTexture sizes, independently of
        // the capture size below.
        val selected =
            chooseSize(
                cm = cm,
                type = requestType,
                screenSize = screenSize
            )

        // The capture size honours ozConfig.resolution only when the camera lists exactly that
        // size.
        val selectedEx = chooseVideoSize(
            sizes = outputSizes,
            requested = ozConfig.resolution
        )

        // fpsRange is a filtered pick, while aeFpsRanges below keeps every advertised range
        // unfiltered.
        val fpsRange = fpsRange(characteristics)
        val afModes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)?.toList()

        // AE, exposure and white-balance capabilities are forwarded as read; each is null when the
        // device omits its key.
        val aeFpsRanges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)?.toList()
        val aeCompRange = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE)
        val aeCompStep = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP)?.toFloat()
        val sensorExpTime = characteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE)
        val awbModes = characteristics.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES)?.toList()

        // Arguments are positional, so their order here decides which CameraParameters property
        // receives each value. sensorOrientationFallback is passed through unchanged.
        return CameraParameters(
            cameraId,
            requestType,
            selectedEx,
            result,
            selected,
            screenSize,
            sensorOrientationFallback,
            outputSizes?.toList(),
            fpsRange,
            afModes,
            aeFpsRanges,
            aeCompRange,
            aeCompStep,
            sensorExpTime,
            awbModes
        )
    }

    /**
     * Returns requested when sizes contains an equal Size (same width and height). Otherwise it
     * returns the widest exact 4:3 size no larger than 960x720, or 640x480 when none qualifies or
     * sizes is null.
     */
    private fun chooseVideoSize(sizes: Array<Size>?, requested: Size?): Size {
        val logger = OzLivenessSDK.logger
        logger.debug(
            decodeChars("", false, intArrayOf()).intern(),
            decodeDigraphs(
                "",
                (View.combineMeasuredStates(0, 0) + 70).toByte(),
                20 - (Process.myPid() shr 22)
            ).intern()
        )

        // Each candidate is logged after a decoded prefix, so the log records the full list the
        // camera offered before any choice is made.
        if (sizes != null) {
            for (candidate in sizes) {
                logger.debug(
                    decodeChars("", false, intArrayOf()).intern(),
                    decodeDigraphs(
                        "",
                        ((ViewConfiguration.getJumpTapTimeout() shr 16) + 84).toByte(),
                        (ViewConfiguration.getFadingEdgeLength() shr 16) + 2
                    ).intern() + candidate
                )
            }
        }
        // A requested size absent from sizes is ignored, and a null request goes straight to the
        // ratio search.
        if (requested != null && sizes?.contains(requested) == true) {
            logger.debug(
                decodeChars("", false, intArrayOf()).intern(),
                decodeChars("", false, intArrayOf()).intern() + requested
            )
            return requested
        }
        logger.debug(
            decodeChars("", false, intArrayOf()).intern(),
            decodeDigraphs(
                "",
                (TextUtils.lastIndexOf("", '0', 0, 0) + 53).toByte(),
                TextUtils.lastIndexOf("", '0', 0, 0) + 45
            ).intern()
        )
        // Bound for the fallback search: scaledSize of 4:3 at width 960 gives 960x720.
        val maxDim = 960
        val maxSize = scaledSize(defaultSize(), maxDim)
        // Largest size with the base aspect ratio that fits into the bounds
        val optimal =
            sizes
                ?.asSequence()
                ?.filter {
                    // Cross-multiplication avoids float ratios. 1920x1080 gives 1920*3=5760
                    // against 1080*4=4320 and is rejected, while 960x720 gives 2880 on both sides.
                    // Of 1280x960, 960x720 and 640x480, only the last two fit the bounds, and
                    // 960x720 wins by width.
                    it.width * defaultSize().height == it.height * defaultSize().width &&
                            it.width <= maxSize.width && it.height <= maxSize.height
                }
                ?.maxByOrNull { it.width }
        // The 640x480 fallback is computed from baseSize and is not looked up in sizes.
        return optimal ?: scaledSize(defaultSize(), 640)
    }

    /**
     * Pairs the focal lengths with the sensor's physical size, oriented like the screen, and
     * derives one pair of view angles per focal length.
     */
    private fun lensInfo(
        characteristics: CameraCharacteristics,
        shouldSwapDimensions: Boolean
    ): LensInfo {
        // An absent focal-length key yields an empty list, which later gives an empty angle list
        // rather than null.
        val lenses = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)?.toList() ?: listOf()
        val dims = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)?.let {
            // Swapping keeps the width angle aligned with the screen width when sensor and display
            // are perpendicular.
            if (shouldSwapDimensions) {
                SizeF(it.height, it.width)
            } else {
                SizeF(it.width, it.height)
            }
        }
        // Without a physical size no angle can be computed, so only the focal lengths are
        // returned.
        if (dims == null) {
            return LensInfo(null, lenses, null)
        }
        // View angles in degrees for every focal length
        val hFov = lenses.map { lens ->
            CameraMetrics.AnalysisRequest.Lens.ViewAngle(
                (atan(dims.width / (lens * 2)) * 2 * 180 / PI).toFloat(),
                (2 * atan(dims.height / (lens * 2)) * 180 / PI).toFloat()
            )
        }

        // Each angle is 2*atan(d/(2f)) in degrees, with d and f both in millimetres. A 4.8 mm wide
        // sensor behind a 4.0 mm lens gives 2*atan(0.6) = 1.081 rad, about 61.9 degrees. The list
        // holds width and height angles together.
        return LensInfo(dims, lenses, hFov)
    }

    /**
     * True when sensor and screen are perpendicular. At ROTATION_0 a 90-degree sensor swaps and a
     * 0-degree one does not, and at ROTATION_90 the reverse holds. Other sensor values, and
     * rotations outside the four constants, never swap.
     */
    private fun needsDimensionSwap(sensorOrientation: Int, displayRotation: Int): Boolean {
        return when (displayRotation) {
            Surface.ROTATION_0, Surface.ROTATION_180 ->
                when (sensorOrientation) {
                    90, 270 -> return true
                    else -> return false
                }
            Surface.ROTATION_90, Surface.ROTATION_270 ->
                when (sensorOrientation) {
                    0, 180 -> return true
                    else -> return false
                }
            else -> return false
        }
    }

    /**
     * Limits SurfaceTexture output sizes to exact 4:3 sizes within 1280x960 and picks the one
     * whose pixel count is nearest the screen's.
     */
    private fun chooseSize(
        cm: StreamConfigurationMap?,
        type: OzAbstractMedia.AnalysisRequest,
        screenSize: Size
    ): Size {
        val outputSizes = cm
            ?.getOutputSizes(SurfaceTexture::class.java)
        // A 1080x2340 screen gives 2,527,200, so 1280x960 (1,228,800) beats 640x480 (307,200).
        val screenArea = screenSize.width * screenSize.height
        val maxSize = 1_280
        // 1280 scaled to 4:3 gives the 1280x960 upper bound.
        val maxHQSize = scaledSize(defaultSize(), maxSize)
        // Ties in area distance keep the first size in the map's order. A null map, no sizes or no
        // qualifying size all give 640x480.
        val optimalPreviewSize = outputSizes
            ?.asSequence()
            ?.filter {
                it.width * defaultSize().height == it.height * defaultSize().width &&
                        it.width <= maxHQSize.width && it.height <= maxHQSize.height
            }
            ?.minByOrNull { abs(screenArea - it.width * it.height) }
            ?: scaledSize(defaultSize(), 640)

        // Only the ROTATED request type returns the size through swapped(); the filter above
        // always works on the unswapped size.
        return if (type == OzAbstractMedia.AnalysisRequest.ROTATED) {
            optimalPreviewSize.swapped()
        } else {
            optimalPreviewSize
        }
    }

    /**
     * Picks the AE range with the highest upper bound among ranges capped at 30 fps whose lower
     * bound is at most 20. From [15,15], [15,30], [30,30] and [24,60], [30,30] fails on its lower
     * bound and [24,60] on its upper, leaving [15,30]. Ties keep the first range, and null means
     * the key is absent or nothing qualifies.
     */
    private fun fpsRange(characteristics: CameraCharacteristics): Range<Int>? {
        val ranges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)
        return ranges
            ?.filter { it.upper <= 30 && it.lower <= 20 }
            ?.maxByOrNull { it.upper }
    }

    /**
     * Integer division truncates: width 640 of a 4:3 size gives 640*3/4 = 480, and width 1001
     * gives 3003/4 = 750.
     */
    private fun scaledSize(size: Size, newWidth: Int): Size {
        // Keeps the aspect ratio of size at the given width
        return Size(newWidth, (newWidth * size.height) / size.width)
    }

    // Decodes an encoded string literal with the table-based char transform
    private fun decodeChars(input: String?, reverse: Boolean, params: IntArray): String {
        // input supplies one flag byte per output position. Without it, the table window is only
        // rotated, reversed and shifted.
        val bytes = input?.toByteArray(charset(""))
        val holder = IndexHolder()
        // params holds offset, length, shift and rotation in that order. Offset and length pick a
        // window of the mapped table, so offset + length must stay within charTable.
        val offset = params[0]
        val length = params[1]
        val shift = params[2]
        val rotation = params[3]
        val source = charTable
        val table = CharArray(source.size)
        // Every charTable entry is mapped through a reflected static method, taken from
        // MethodCache.find by id or else from MethodCache.resolve, and invoked with a null
        // receiver.
        for (index in source.indices) {
            table[index] = try {
                val method = MethodCache.find(1175437780) ?: MethodCache.resolve(
                    TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f) + 67,
                    CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0).toChar(),
                    TypedValue.complexToFloat(0).compareTo(0.0f) + 32,
                    233344680,
                    false,
                    "",
                    arrayOf<Class<*>>(Int::class.java)
                )
                (method as Method).invoke(null, source[index].code) as Char
            } catch (e: Throwable) {
                // Method.invoke wraps whatever the target throws in InvocationTargetException, so
                // rethrowing the cause surfaces the original exception; every reflected call in
                // this file unwraps the same way.
                throw e.cause ?: e
            }
        }
        var chars = CharArray(length)
        System.arraycopy(table, offset, chars, 0, length)
        if (bytes != null) {
            val decoded = CharArray(length)
            holder.index = 0
            var previous = '\u0000'
            // The loop ends only because the reflected call at the end of each pass moves
            // holder.index forward; nothing else in this loop changes it.
            while (holder.index < length) {
                // A flag byte of 1 selects one reflected two-argument transform and any other
                // value selects a second one; both take the current and previous char codes.
                if (bytes[holder.index].toInt() == 1) {
                    val position = holder.index
                    val current = chars[holder.index]
                    decoded[position] = try {
                        val method = MethodCache.find(2038823499) ?: MethodCache.resolve(
                            3160 - View.resolveSizeAndState(0, 0, 0),
                            View.MeasureSpec.getMode(0).toChar(),
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 34,
                            845329719,
                            false,
                            methodName(0, 0, 1),
                            arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        )
                        (method as Method).invoke(null, current.code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    val position = holder.index
                    val current = chars[holder.index]
                    decoded[position] = try {
                        val method = MethodCache.find(1522736585) ?: MethodCache.resolve(
                            ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 377,
                            (51113 - TextUtils.indexOf("", "", 0, 0)).toChar(),
                            View.MeasureSpec.getMode(0) + 30,
                            287593141,
                            false,
                            "",
                            arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        )
                        (method as Method).invoke(null, current.code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // The chain feeds on decoded output, so a change to one decoded char alters every
                // later one.
                previous = decoded[holder.index]
                // Advances holder.index
                try {
                    val method = MethodCache.find(1787844453) ?: MethodCache.resolve(
                        550 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                        (-1 - TextUtils.indexOf("", '0', 0)).toChar(),
                        38 - ViewConfiguration.getScrollFriction().compareTo(0.0f),
                        561453081,
                        false,
                        methodName(0, 0, 0),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            chars = decoded
        }
        // Rotates left by rotation places, which must not exceed length. With length 5 and
        // rotation 2, abcde becomes cdeab: the chars from index 2 move to the front and the first
        // two go to the end.
        if (rotation > 0) {
            val copy = CharArray(length)
            System.arraycopy(chars, 0, copy, 0, length)
            val split = length - rotation
            System.arraycopy(copy, 0, chars, split, rotation)
            System.arraycopy(copy, rotation, chars, 0, split)
        }
        // Reversal runs after rotation, and the two steps do not commute: cdeab reversed is baedc.
        if (reverse) {
            val reversed = CharArray(length)
            holder.index = 0
            while (holder.index < length) {
                reversed[holder.index] = chars[length - holder.index - 1]
                holder.index++
            }
            chars = reversed
        }
        // As the last step, the same amount is subtracted from every char code; shift 1 turns b
        // into a.
        if (shift > 0) {
            holder.index = 0
            while (holder.index < length) {
                chars[holder.index] = (chars[holder.index].code - shift).toChar()
                holder.index++
            }
        }
        return String(chars)
    }

    // Decodes an encoded string literal that was enciphered in pairs of chars
    private fun decodeDigraphs(input: String, key: Byte, length: Int): String {
        // input is read in pairs, and length, not input.length, sets how many chars are produced,
        // so input must hold at least length chars.
        val chars = input.toCharArray()
        val state = DecodeState()
        val source = cipherTable
        val table = CharArray(source.size)
        // The grid is cipherTable mapped char by char through the same reflected method that later
        // turns decodeKey into the grid width.
        for (index in source.indices) {
            table[index] = try {
                val method = MethodCache.find(-1372773649) ?: MethodCache.resolve(
                    KeyEvent.keyCodeFromString("") + 656,
                    PointF.length(0.0f, 0.0f).compareTo(0.0f).toChar(),
                    34 - Color.blue(0),
                    -439718509,
                    false,
                    methodName(0, 0, nameBytes.size.toByte()),
                    arrayOf<Class<*>>(Int::class.java)
                )
                (method as Method).invoke(null, source[index].code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // gridWidth is the code of the mapped decodeKey; grid cell (row, col) lives at table[row *
        // gridWidth + col].
        val gridSize = try {
            val method = MethodCache.find(-1372773649) ?: MethodCache.resolve(
                KeyEvent.normalizeMetaState(0) + 656,
                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
                34 - (ViewConfiguration.getTapTimeout() shr 16),
                -439718509,
                false,
                methodName(0, 0, nameBytes.size.toByte()),
                arrayOf<Class<*>>(Int::class.java)
            )
            (method as Method).invoke(null, decodeKey.code) as Char
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        val gridWidth = gridSize.code
        val result = CharArray(length)
        val pairEnd: Int
        // An odd length leaves the final char unpaired, and that char is only reduced by key.
        // Length 5 pairs positions 0-1 and 2-3 and treats 4 alone.
        if (length % 2 != 0) {
            pairEnd = length - 1
            result[pairEnd] = (chars[pairEnd].code - key).toChar()
        } else {
            pairEnd = length
        }
        // The pair loop is skipped when no full pair exists, as with length 0 or 1.
        if (pairEnd > 1) {
            state.position = 0
            while (state.position < pairEnd) {
                state.first = chars[state.position]
                state.second = chars[state.position + 1]
                // Two equal chars in a pair are each only reduced by key, like the unpaired tail.
                if (state.first == state.second) {
                    result[state.position] = (state.first.code - key).toChar()
                    result[state.position + 1] = (state.second.code - key).toChar()
                } else {
                    // The branches below read row1, col1, row2 and col2 from state, which this
                    // method does not assign before them. Their values come from state as this
                    // call and DecodeState leave them, and the returned column is compared with
                    // col2.
                    val column = try {
                        val method = MethodCache.find(-664208674) ?: MethodCache.resolve(
                            2793 - TextUtils.indexOf("", '0', 0, 0),
                            (ExpandableListView.getPackedPositionChild(0L) + 1).toChar(),
                            ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 33,
                            -1819298398,
                            false,
                            methodName(0, 0, 2),
                            arrayOf<Class<*>>(
                                Any::class.java, Any::class.java, Int::class.java, Any::class.java,
                                Any::class.java, Int::class.java, Any::class.java, Any::class.java, Int::class.java,
                                Any::class.java, Any::class.java, Int::class.java, Any::class.java
                            )
                        )
                        (method as Method).invoke(
                            null, state, state, gridWidth, state, state, gridWidth, state,
                            state, gridWidth, state, state, gridWidth, state
                        ) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // A column equal to col2 selects the same-column case: the first index comes
                    // from a further reflected call, and the second is computed directly from row2
                    // and col2.
                    if (column == state.col2) {
                        val firstIndex = try {
                            val method = MethodCache.find(269150110) ?: MethodCache.resolve(
                                (ViewConfiguration.getTapTimeout() shr 16) + 3353,
                                (View.MeasureSpec.makeMeasureSpec(0, 0) + 7556).toChar(),
                                38 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                1542301922,
                                false,
                                methodName(0, 0, 3),
                                arrayOf<Class<*>>(
                                    Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                    Any::class.java, Any::class.java, Int::class.java, Int::class.java, Any::class.java,
                                    Int::class.java, Any::class.java
                                )
                            )
                            (method as Method).invoke(
                                null, state, state, gridWidth, gridWidth, state, state,
                                gridWidth, gridWidth, state, gridWidth, state
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val secondIndex = state.row2 * gridWidth + state.col2
                        result[state.position] = table[firstIndex]
                        result[state.position + 1] = table[secondIndex]
                    } else if (state.row1 == state.row2) {
                        state.col1 = (state.col1 + gridWidth - 1) % gridWidth
                        state.col2 = (state.col2 + gridWidth - 1) % gridWidth
                        val firstIndex = state.row1 * gridWidth + state.col1
                        val secondIndex = state.row2 * gridWidth + state.col2
                        result[state.position] = table[firstIndex]
                        result[state.position + 1] = table[secondIndex]
                    } else {
                        // In the remaining case, each char takes the other's column in its own
                        // row: (row1, col2) and (row2, col1).
                        val firstIndex = state.row1 * gridWidth + state.col2
                        val secondIndex = state.row2 * gridWidth + state.col1
                        result[state.position] = table[firstIndex]
                        result[state.position + 1] = table[secondIndex]
                    }
                }
                // Stepping by two keeps pairs aligned. pairEnd is always even, so position + 1
                // never reaches the unpaired tail.
                state.position += 2
            }
        }
        // The XOR is applied last to every position, including the unpaired tail and equal pairs.
        for (index in 0 until length) {
            result[index] = (result[index].code xor 0x359a).toChar()
        }
        return String(result)
    }

    // Builds the name of a method that is looked up by reflection
    private fun methodName(offset: Int, count: Short, base: Byte): String {
        // Each output byte is a running sum: the first is 108 - base and each later one adds the
        // next nameBytes entry, so nameBytes stores differences between neighbouring chars.
        var value = 108 - base
        // index is incremented before each read, so the first read is nameBytes[4 - 4 * offset];
        // with offset 0 that is entry 4.
        var index = 3 - offset * 4
        // count 0 gives a one-char name and never reads nameBytes, because the loop returns before
        // the first read.
        val size = count * 2 + 1
        val source = nameBytes
        val out = ByteArray(size)
        var position = 0
        while (true) {
            val next = position + 1
            // toByte keeps the low 8 bits of the running Int sum, so values wrap at 256.
            out[position] = value.toByte()
            if (next == size) {
                // Each byte is masked to 0..255 and used as that char code, one char per byte.
                return String(CharArray(size) { (out[it].toInt() and 0xff).toChar() })
            }
            index++
            value += source[index]
            position = next
        }
    }

}
