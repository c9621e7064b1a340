/*
 * Routes capture results to their receivers. Success and error notices go straight to a
 * CaptureCallback. Results, outcomes and integer status codes go to a method on a LifecycleOwner,
 * which is found at runtime through reflection. Each reflective path first asks ReflectionResolver
 * for a cached Method by an integer id. On a miss it computes three key values from platform
 * calls, decodes a method name from the shared encodedBytes table through decodeName, and passes
 * both to resolveMethod with the expected parameter types. Any throwable caught while resolving or
 * invoking is rethrown as its cause when it has one. That way the owner's own exception reaches
 * the caller instead of the reflection wrapper.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import androidx.lifecycle.LifecycleOwner

import com.privora.acessobio_android.services.dto.ErrorBio

import java.lang.reflect.Method

import kotlin.jvm.JvmStatic

object CaptureResultDispatcher {

    // Encoded table the target method names are decoded from
    private var encodedBytes: ByteArray? = null
    private var tableVersion: Int = 0

    /**
     * Calls onSuccess directly, with no reflection, caching or exception translation, so anything
     * the callback throws reaches the caller unchanged.
     */
    @JvmStatic
    fun notifySuccess(callback: CaptureCallback) {
        callback.onSuccess()
    }

    /**
     * Copies the error's code and message into a new ErrorBio. The callback receives that
     * ErrorBio, never the CaptureError instance itself.
     */
    @JvmStatic
    fun notifyError(callback: CaptureCallback, error: CaptureError) {
        callback.onError(ErrorBio(error.errorCode(), error.errorMessage()))
    }

    // Hands the result to the owner through a reflectively resolved method; the key values are only computed on a cache miss
    @JvmStatic
    fun deliverResult(owner: LifecycleOwner, result: CaptureResult) {
        // The cast runs before the try block. A result that is not a CaptureResultData therefore
        // fails with a ClassCastException that the catch below never sees.
        val data = result as CaptureResultData
        try {
            // The argument array is built before the lookup, so the same array is spread into
            // invoke whether the Method came from the cache or was resolved just now.
            val args = arrayOf<Any?>(data)
            // Cache id 1867102788 is the same one deliverOutcome asks for, so both entry points
            // look up one shared entry. Everything inside the if runs only when this lookup
            // returns null.
            var method: Any? = ReflectionResolver.cachedMethod(1867102788)
            if (method == null) {
                // Any timeout below 65536 ms shifts down to 0, giving keyChar 49227. A larger
                // timeout would lower it by the shifted amount.
                val keyChar = (49227 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar()
                // Color.rgb(0, 0, 0) packs opaque black as 0xFF000000, which is -16777216 as an
                // Int. So keyOffset is -16777163 + 16777216 = 53.
                val keyOffset = -16777163 - Color.rgb(0, 0, 0)
                val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                // The nested if reduces the CPU time to its sign. Any positive time gives 1217 - 1
                // = 1216, and zero would give 1217.
                val keyLength = 1217 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)
                // The !! throws NullPointerException if the field were null. Because this is
                // inside the try and that exception has no cause, it is rethrown as itself.
                val table = encodedBytes!!
                // Unary minus on a Byte yields an Int, and toByte keeps its low 8 bits. So -(20)
                // becomes -20, while -(-128) = 128 wraps back to -128. The table must hold at
                // least 52 bytes for this read to succeed.
                val lengthArg = (-table[51]).toByte()
                val startArg = table[31]
                // All three decode arguments come from fixed table positions. The decoded name
                // depends only on the table, not on the key values computed above.
                val offsetArg = (-table[3]).toByte()
                val decoded = arrayOfNulls<Any>(1)
                // decodeName delivers its result through the one-slot array rather than a return
                // value. The slot stays null only if decoding throws, and the catch below then
                // handles that throwable.
                decodeName(lengthArg, startArg, offsetArg.toShort(), decoded)
                // The decoded name is paired with a one-element parameter list holding
                // CaptureResultData, matching the single argument in args. The cast to String
                // throws if the slot holds anything else.
                method = ReflectionResolver.resolveMethod(keyChar, keyOffset, keyLength,
                        -2057153939, false, decoded[0] as String, arrayOf<Class<*>>(CaptureResultData::class.java))
            }
            (method as Method).invoke(owner, *args)
        } catch (e: Throwable) {
            // Method.invoke wraps whatever the target method throws in InvocationTargetException,
            // so rethrowing the cause surfaces the owner's own exception. Throwables without a
            // cause pass through unchanged, such as a ClassCastException from the Method cast.
            throw e.cause ?: e
        }
    }

    /**
     * Takes a CaptureOutcome but requires it to be a CaptureResultData at runtime. It then uses
     * the same cache id, table positions, resolver arguments and parameter type as deliverResult;
     * only the platform calls behind the three key values differ.
     */
    @JvmStatic
    fun deliverOutcome(owner: LifecycleOwner, outcome: CaptureOutcome) {
        // As in deliverResult, a wrong runtime type throws ClassCastException here, outside the
        // try, so no cause unwrapping applies.
        val data = outcome as CaptureResultData
        try {
            val args = arrayOf<Any?>(data)
            var method: Any? = ReflectionResolver.cachedMethod(1867102788)
            if (method == null) {
                // getTrimmedLength of an empty string is 0, so keyChar is 49227, the same value
                // deliverResult derives.
                val keyChar = (TextUtils.getTrimmedLength("") + 49227).toChar()
                // Velocities below 65536 shift to 0, leaving keyOffset at 53.
                val keyOffset = 53 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                val length = PointF.length(0.0f, 0.0f)
                // PointF.length(0, 0) is 0.0, whose sign term is 0, so keyLength is 1216. With the
                // two values above, this reproduces deliverResult's triple of 49227, 53 and 1216.
                val keyLength = (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 1216
                // encodedBytes is private and only init assigns it, so every miss path reads the
                // array set there.
                val table = encodedBytes!!
                val lengthArg = (-table[51]).toByte()
                val startArg = table[31]
                val offsetArg = (-table[3]).toByte()
                val decoded = arrayOfNulls<Any>(1)
                decodeName(lengthArg, startArg, offsetArg.toShort(), decoded)
                method = ReflectionResolver.resolveMethod(keyChar, keyOffset, keyLength,
                        -2057153939, false, decoded[0] as String, arrayOf<Class<*>>(CaptureResultData::class.java))
            }
            (method as Method).invoke(owner, *args)
        } catch (e: Throwable) {
            // Same unwrapping as deliverResult: a failure inside the owner's method surfaces as
            // its own exception type, not as a reflection wrapper.
            throw e.cause ?: e
        }
    }

    // Maps a status code to an error or a plain callback on the owner; unknown codes are ignored
    @JvmStatic
    fun deliverStatus(owner: LifecycleOwner, status: Int) {
        // Each branch either builds an ErrorBio from the CaptureError entry named after its code
        // and passes it as the only argument, or calls a method with no arguments. Error branches
        // use cache id 1505612603 (codes 8 to 11, 20 and 21) or -333559344 (codes 30 to 39, 43 and
        // 71 to 78).
        when (status) {
            // The ErrorBio is built before the try. A failure in errorCode or errorMessage
            // therefore propagates directly, without the cause unwrapping.
            20 -> {
                val error = ErrorBio(CaptureError.STATUS_20.errorCode(), CaptureError.STATUS_20.errorMessage())
                try {
                    val args = arrayOf<Any?>(error)
                    // Cache id 1505612603 is shared by codes 8, 9, 10, 11, 20 and 21, so one
                    // cached Method serves all six. Each branch still computes its own keys on a
                    // miss.
                    var method: Any? = ReflectionResolver.cachedMethod(1505612603)
                    if (method == null) {
                        val minVolume = AudioTrack.getMinVolume()
                        // AudioTrack.getMinVolume() returns 0.0, so the sign term is 0 and keyChar
                        // is 49227.
                        val keyChar = ((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 49227).toChar()
                        // Tap timeouts below 65536 ms shift to 0, giving keyOffset 53.
                        val keyOffset = (ViewConfiguration.getTapTimeout() shr 16) + 53
                        // MeasureSpec.getMode(0) extracts the mode bits of 0, which are all clear,
                        // so keyLength is 1216.
                        val keyLength = View.MeasureSpec.getMode(0) + 1216
                        val table = encodedBytes!!
                        // The decode arguments (negated byte 51, byte 31, negated byte 3) are the
                        // ones deliverResult uses, so the same name is decoded. Only the ErrorBio
                        // parameter type and resolver id -1282000110 differ.
                        val lengthArg = (-table[51]).toByte()
                        val startArg = table[31]
                        val offsetArg = (-table[3]).toByte()
                        val decoded = arrayOfNulls<Any>(1)
                        decodeName(lengthArg, startArg, offsetArg.toShort(), decoded)
                        // The one-element ErrorBio parameter list must match the args array built
                        // above, since invoke rejects an argument of the wrong type.
                        method = ReflectionResolver.resolveMethod(keyChar, keyOffset, keyLength,
                                -1282000110, false, decoded[0] as String, arrayOf<Class<*>>(ErrorBio::class.java))
                    }
                    (method as Method).invoke(owner, *args)
                } catch (e: Throwable) {
                    // A failure inside the owner's method arrives wrapped by invoke and is
                    // rethrown here as the original exception.
                    throw e.cause ?: e
                }
            }
            // Status 21 follows the same route as status 20, with the same cache id, decode
            // arguments and resolver id; only the key calls differ.
            21 -> {
                val error = ErrorBio(CaptureError.STATUS_21.errorCode(), CaptureError.STATUS_21.errorMessage())
                try {
                    val args = arrayOf<Any?>(error)
                    var method: Any? = ReflectionResolver.cachedMethod(1505612603)
                    if (method == null) {
                        // Cache sizes below 16777216 shift down to 0 under shr 24, so keyChar is
                        // 49227.
                        val keyChar = (49227 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        // Packing group 0 sets no bits, so the packed position is 0, its sign term
                        // is 0, and keyOffset is 53.
                        val keyOffset = (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 53
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        // A packed child position sets the child flag in the top bit, which makes
                        // the long negative. The sign term is then -1, giving 1215 + 1 = 1216.
                        val keyLength = 1215 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1)
                        val table = encodedBytes!!
                        val lengthArg = (-table[51]).toByte()
                        val startArg = table[31]
                        val offsetArg = (-table[3]).toByte()
                        val decoded = arrayOfNulls<Any>(1)
                        decodeName(lengthArg, startArg, offsetArg.toShort(), decoded)
                        method = ReflectionResolver.resolveMethod(keyChar, keyOffset, keyLength,
                                -1282000110, false, decoded[0] as String, arrayOf<Class<*>>(ErrorBio::class.java))
                    }
                    (method as Method).invoke(owner, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Status 50 builds no ErrorBio. Its cache id -639344484 and resolver id 869238965
            // appear only in this branch.
            50 -> {
                try {
                    var method: Any? = ReflectionResolver.cachedMethod(-639344484)
                    if (method == null) {
                        // getTrimmedLength("") is 0, so keyChar is 49227.
                        val keyChar = (49227 - TextUtils.getTrimmedLength("")).toChar()
                        // Extracting the group from packed position 0 yields group 0, so keyOffset
                        // is 53.
                        val keyOffset = 53 - ExpandableListView.getPackedPositionGroup(0L)
                        // At the end of an empty text getOffsetAfter returns that end, 0, so
                        // keyLength is 1216.
                        val keyLength = TextUtils.getOffsetAfter("", 0) + 1216
                        val table = encodedBytes!!
                        // Adding 1 to a Byte produces an Int, so toByte wraps 127 + 1 to -128.
                        // This branch reads bytes 80 and 20, so the table must hold at least 81
                        // bytes.
                        val lengthArg = (table[80] + 1).toByte()
                        val startArg = table[31]
                        // The offset byte is passed without negation, unlike in the error
                        // branches; decodeName starts reading at 88 minus this value.
                        val offsetArg = table[20]
                        val decoded = arrayOfNulls<Any>(1)
                        decodeName(lengthArg, startArg, offsetArg.toShort(), decoded)
                        method = ReflectionResolver.resolveMethod(keyChar, keyOffset, keyLength,
                                869238965, false, decoded[0] as String, arrayOf<Class<*>>())
                    }
                    (method as Method).invoke(owner)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Status 61 is another no-argument call, with cache id 1713898146 and resolver id
            // -1945900405 used nowhere else.
            61 -> {
                try {
                    var method: Any? = ReflectionResolver.cachedMethod(1713898146)
                    if (method == null) {
                        // Fling velocities below 65536 shift to 0, giving keyChar 49227.
                        val keyChar = ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 49227).toChar()
                        // Searching an empty text for '0' returns -1, so keyOffset is 52 + 1 = 53.
                        val keyOffset = 52 - TextUtils.indexOf("", '0', 0)
                        // A digit has no mirrored form, so getMirror('0') returns '0' itself, code
                        // 48, and keyLength is 48 + 1168 = 1216.
                        val keyLength = AndroidCharacter.getMirror('0').code + 1168
                        val table = encodedBytes!!
                        // Byte 43 supplies the length key here, so the decoded name's length
                        // depends on a different entry than in the other branches.
                        val lengthArg = table[43]
                        val startArg = table[31]
                        val decoded = arrayOfNulls<Any>(1)
                        // The start byte doubles as the offset key. It is widened to Short with
                        // its sign kept, so a negative byte moves the first table read above index
                        // 88.
                        decodeName(lengthArg, startArg, startArg.toShort(), decoded)
                        method = ReflectionResolver.resolveMethod(keyChar, keyOffset, keyLength,
                                -1945900405, false, decoded[0] as String, arrayOf<Class<*>>())
                    }
                    (method as Method).invoke(owner)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Status 8 routes an ErrorBio through the 1505612603 cache entry, like statuses 9 to
            // 11, 20 and 21.
            8 -> {
                val error = ErrorBio(CaptureError.STATUS_8.errorCode(), CaptureError.STATUS_8.errorMessage())
                try {
                    val args = arrayOf<Any?>(error)
                    var method: Any? = ReflectionResolver.cachedMethod(1505612603)
                    if (method == null) {
                        // normalizeMetaState(0) has no modifier bits to normalize and returns 0,
                        // so keyChar is 49227.
                        val keyChar = (KeyEvent.normalizeMetaState(0) + 49227).toChar()
                        // getOffsetBefore at offset 0 returns 0, so keyOffset is 53.
                        val keyOffset = 53 - TextUtils.getOffsetBefore("", 0)
                        // A spec of 0 is UNSPECIFIED with size 0, so resolveSizeAndState returns
                        // the desired size 0, and keyLength is 1216.
                        val keyLength = View.resolveSizeAndState(0, 0, 0) + 1216
                        val table = encodedBytes!!
                        val lengthArg = (-table[51]).toByte()
                        val startArg = table[31]
                        val offsetArg = (-table[3]).toByte()
                        val decoded = arrayOfNulls<Any>(1)
                        decodeName(lengthArg, startArg, offsetArg.toShort(), decoded)
                        method = ReflectionResolver.resolveMethod(keyChar, keyOffset, keyLength,
                                -1282000110, false, decoded[0] as String, arrayOf<Class<*>>(ErrorBio::class.java))
                    }
                    (method as Method).invoke(owner, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Status 9 uses the same cache entry, decode arguments and resolver id as status 8;
            // only the key calls differ.
            9 -> {
                val error = ErrorBio(CaptureError.STATUS_9.errorCode(), CaptureError.STATUS_9.errorMessage())
                try {
                    val args = arrayOf<Any?>(error)
                    var method: Any? = ReflectionResolver.cachedMethod(1505612603)
                    if (method == null) {
                        val minVolume = AudioTrack.getMinVolume()
                        // A minimum volume of 0.0 has sign term 0, so keyChar is 49227.
                        val keyChar = (49227 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toChar()
                        // MeasureSpec.getSize(0) is 0, giving keyOffset 53.
                        val keyOffset = View.MeasureSpec.getSize(0) + 53
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        // A positive scroll friction gives a sign term of 1, so keyLength is 1 +
                        // 1215 = 1216.
                        val keyLength = (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 1215
                        val table = encodedBytes!!
                        val lengthArg = (-table[51]).toByte()
                        val startArg = table[31]
                        val offsetArg = (-table[3]).toByte()
                        val decoded = arrayOfNulls<Any>(1)
                        decodeName(lengthArg, startArg, offsetArg.toShort(), decoded)
                        method = ReflectionResolver.resolveMethod(keyChar, keyOffset, keyLength,
                                -1282000110, false, decoded[0] as String, arrayOf<Class<*>>(ErrorBio::class.java))
                    }
                    (method as Method).invoke(owner, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Status 10 shares the 1505612603 cache entry and ErrorBio parameter type with the
            // other low error codes.
            10 -> {
                val error = ErrorBio(CaptureError.STATUS_10.errorCode(), CaptureError.STATUS_10.errorMessage())
                try {
                    val args = arrayOf<Any?>(error)
                    var method: Any? = ReflectionResolver.cachedMethod(1505612603)
                    if (method == null) {
                        // Thread ids below 4194304 shift to 0 under shr 22, so keyChar is 49227.
                        val keyChar = (49227 - (android.os.Process.myTid() shr 22)).toChar()
                        val keyOffset = (ViewConfiguration.getTapTimeout() shr 16) + 53
                        // getThreadPriority(0) reads the calling thread's nice value, from -20 to
                        // 19. Adding 20 gives 0 to 39, which shifts right by 6 to 0, so keyLength
                        // is 1216.
                        val keyLength = ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 1216
                        val table = encodedBytes!!
                        val lengthArg = (-table[51]).toByte()
                        val startArg = table[31]
                        val offsetArg = (-table[3]).toByte()
                        val decoded = arrayOfNulls<Any>(1)
                        decodeName(lengthArg, startArg, offsetArg.toShort(), decoded)
                        method = ReflectionResolver.resolveMethod(keyChar, keyOffset, keyLength,
                                -1282000110, false, decoded[0] as String, arrayOf<Class<*>>(ErrorBio::class.java))
                    }
                    (method as Method).invoke(owner, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Status 11 is the last code routed through the 1505612603 cache entry.
            11 -> {
                val error = ErrorBio(CaptureError.STATUS_11.errorCode(), CaptureError.STATUS_11.errorMessage())
                try {
                    val args = arrayOf<Any?>(error)
                    var method: Any? = ReflectionResolver.cachedMethod(1505612603)
                    if (method == null) {
                        // getOffsetAfter("", 0) is 0, so keyChar stays 49227.
                        val keyChar = (49227 - TextUtils.getOffsetAfter("", 0)).toChar()
                        // Fade durations below 65536 ms shift to 0, giving keyOffset 53.
                        val keyOffset = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 53
                        // Color.green(0) extracts the green channel of 0, which is 0, so keyLength
                        // is 1216.
                        val keyLength = 1216 - Color.green(0)
                        val table = encodedBytes!!
                        val lengthArg = (-table[51]).toByte()
                        val startArg = table[31]
                        val offsetArg = (-table[3]).toByte()
                        val decoded = arrayOfNulls<Any>(1)
                        decodeName(lengthArg, startArg, offsetArg.toShort(), decoded)
                        method = ReflectionResolver.resolveMethod(keyChar, keyOffset, keyLength,
                                -1282000110, false, decoded[0] as String, arrayOf<Class<*>>(ErrorBio::class.java))
                    }
                    (method as Method).invoke(owner, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Status 30 opens the larger ErrorBio group. Codes 30 to 39, 43 and 71 to 78 all use
            // cache id -333559344 and resolver id 104178169.
            30 -> {
                val error = ErrorBio(CaptureError.STATUS_30.errorCode(), CaptureError.STATUS_30.errorMessage())
                try {
                    val args = arrayOf<Any?>(error)
                    var method: Any? = ReflectionResolver.cachedMethod(-333559344)
                    if (method == null) {
                        // Scroll bar sizes below 256 shift to 0 under shr 8, so keyChar is 49227.
                        val keyChar = ((ViewConfiguration.getScrollBarSize() shr 8) + 49227).toChar()
                        // normalizeMetaState(0) returns 0, so keyOffset is 53.
                        val keyOffset = 53 - KeyEvent.normalizeMetaState(0)
                        val complexToFloat = TypedValue.complexToFloat(0)
                        // complexToFloat(0) decodes to 0.0 with sign term 0, so keyLength is 1216.
                        val keyLength = (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 1216
                        // The single byte 31 serves as both length and start key, so the name's
                        // length and its first byte come from one table entry.
                        val lengthArg = encodedBytes!![31]
                        val startArg = lengthArg
                        val decoded = arrayOfNulls<Any>(1)
                        // OR with 0x45 sets bits 0, 2 and 6 before narrowing. For example, byte
                        // 0x10 becomes 0x55 = 85, so decodeName starts reading at 88 - 85 = 3. A
                        // negative byte stays negative, such as 0x80 becoming -59, which starts
                        // the read at 147.
                        decodeName(lengthArg, startArg, (startArg.toInt() or 0x45).toByte().toShort(), decoded)
                        // Resolver id 104178169 differs from the -1282000110 used by codes 8 to
                        // 11, 20 and 21, so the two ErrorBio groups resolve separately.
                        method = ReflectionResolver.resolveMethod(keyChar, keyOffset, keyLength,
                                104178169, false, decoded[0] as String, arrayOf<Class<*>>(ErrorBio::class.java))
                    }
                    (method as Method).invoke(owner, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Status 31 repeats status 30's route; only the key calls differ.
            31 -> {
                val error = ErrorBio(CaptureError.STATUS_31.errorCode(), CaptureError.STATUS_31.errorMessage())
                try {
                    val args = arrayOf<Any?>(error)
                    var method: Any? = ReflectionResolver.cachedMethod(-333559344)
                    if (method == null) {
                        // getAbsoluteGravity(0, 0) has no relative bits to convert and returns 0,
                        // so keyChar is 49227.
                        val keyChar = (49227 - Gravity.getAbsoluteGravity(0, 0)).toChar()
                        val keyOffset = 53 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                        // Searching for an empty needle returns the start position, 0, so
                        // keyLength is 1216.
                        val keyLength = TextUtils.indexOf("", "", 0) + 1216
                        val lengthArg = encodedBytes!![31]
                        val startArg = lengthArg
                        val decoded = arrayOfNulls<Any>(1)
                        decodeName(lengthArg, startArg, (startArg.toInt() or 0x45).toByte().toShort(), decoded)
                        method = ReflectionResolver.resolveMethod(keyChar, keyOffset, keyLength,
                                104178169, false, decoded[0] as String, arrayOf<Class<*>>(ErrorBio::class.java))
                    }
                    (method as Method).invoke(owner, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Status 32 shares the -333559344 cache entry with the other codes of this group.
            32 -> {
                val error = ErrorBio(CaptureError.STATUS_32.errorCode(), CaptureError.STATUS_32.errorMessage())
                try {
                    val args = arrayOf<Any?>(error)
                    var method: Any? = ReflectionResolver.cachedMethod(-333559344)
                    if (method == null) {
                        // Long-press timeouts below 65536 ms shift to 0, giving keyChar 49227.
                        val keyChar = (49227 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()
                        val keyOffset = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 53
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        // elapsedRealtime counts from boot and is positive on a running device, so
                        // keyLength is 1217 - 1 = 1216.
                        val keyLength = 1217 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
                        val lengthArg = encodedBytes!![31]
                        val startArg = lengthArg
                        val decoded = arrayOfNulls<Any>(1)
                        decodeName(lengthArg, startArg, (startArg.toInt() or 0x45).toByte().toShort(), decoded)
                        method = ReflectionResolver.resolveMethod(keyChar, keyOffset, keyLength,
                                104178169, false, decoded[0] as String, arrayOf<Class<*>>(ErrorBio::class.java))
                    }
                    (method as Method).invoke(owner, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Status 33 uses the same decode arguments as status 30, so the same name is decoded.
            33 -> {
                val error = ErrorBio(CaptureError.STATUS_33.errorCode(), CaptureError.STATUS_33.errorMessage())
                try {
                    val args = arrayOf<Any?>(error)
                    var method: Any? = ReflectionResolver.cachedMethod(-333559344)
                    if (method == null) {
                        // Searching an empty text backwards finds nothing and returns -1, so
                        // keyChar is 49226 + 1 = 49227.
                        val keyChar = (49226 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                        val uptimeMillis = SystemClock.uptimeMillis()
                        // A positive uptime gives a sign term of 1, so keyOffset is 1 + 52 = 53.
                        val keyOffset = (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 52
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        // A positive nanosecond realtime gives 1 + 1215 = 1216.
                        val keyLength = (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 1215
                        val lengthArg = encodedBytes!![31]
                        val startArg = lengthArg
                        val decoded = arrayOfNulls<Any>(1)
                        decodeName(lengthArg, startArg, (startArg.toInt() or 0x45).toByte().toShort(), decoded)
                        method = ReflectionResolver.resolveMethod(keyChar, keyOffset, keyLength,
                                104178169, false, decoded[0] as String, arrayOf<Class<*>>(ErrorBio::class.java))
                    }
                    (method as Method).invoke(owner, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Status 34 is resolved and invoked exactly like status 30.
            34 -> {
                val error = ErrorBio(CaptureError.STATUS_34.errorCode(), CaptureError.STATUS_34.errorMessage())
                try {
                    val args = arrayOf<Any?>(error)
                    var method: Any? = ReflectionResolver.cachedMethod(-333559344)
                    if (method == null) {
                        val keyChar = (49227 - (ViewConfiguration.getTapTimeout() shr 16)).toChar()
                        // Edge slops below 65536 shift to 0, so keyOffset is 53.
                        val keyOffset = (ViewConfiguration.getEdgeSlop() shr 16) + 53
                        // When no group has the empty name, getGidForName returns -1, giving 1215
                        // + 1 = 1216.
                        val keyLength = 1215 - android.os.Process.getGidForName("")
                        val lengthArg = encodedBytes!![31]
                        val startArg = lengthArg
                        val decoded = arrayOfNulls<Any>(1)
                        decodeName(lengthArg, startArg, (startArg.toInt() or 0x45).toByte().toShort(), decoded)
                        method = ReflectionResolver.resolveMethod(keyChar, keyOffset, keyLength,
                                104178169, false, decoded[0] as String, arrayOf<Class<*>>(ErrorBio::class.java))
                    }
                    (method as Method).invoke(owner, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Status 35 follows the same route as status 30.
            35 -> {
                val error = ErrorBio(CaptureError.STATUS_35.errorCode(), CaptureError.STATUS_35.errorMessage())
                try {
                    val args = arrayOf<Any?>(error)
                    var method: Any? = ReflectionResolver.cachedMethod(-333559344)
                    if (method == null) {
                        val keyChar = (49227 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar()
                        // Thread ids below 4194304 shift to 0, so keyOffset is 53.
                        val keyOffset = (android.os.Process.myTid() shr 22) + 53
                        // getAbsoluteGravity(0, 0) is 0, so keyLength is 1216.
                        val keyLength = 1216 - Gravity.getAbsoluteGravity(0, 0)
                        val lengthArg = encodedBytes!![31]
                        val startArg = lengthArg
                        val decoded = arrayOfNulls<Any>(1)
                        decodeName(lengthArg, startArg, (startArg.toInt() or 0x45).toByte().toShort(), decoded)
                        method = ReflectionResolver.resolveMethod(keyChar, keyOffset, keyLength,
                                104178169, false, decoded[0] as String, arrayOf<Class<*>>(ErrorBio::class.java))
                    }
                    (method as Method).invoke(owner, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Status 36 shares the -333559344 cache entry.
            36 -> {
                val error = ErrorBio(CaptureError.STATUS_36.errorCode(), CaptureError.STATUS_36.errorMessage())
                try {
                    val args = arrayOf<Any?>(error)
                    var method: Any? = ReflectionResolver.cachedMethod(-333559344)
                    if (method == null) {
                        // Key codes stay far below 65536, so the shift gives 0 and keyChar is
                        // 49227.
                        val keyChar = ((KeyEvent.getMaxKeyCode() shr 16) + 49227).toChar()
                        val keyOffset = 53 - TextUtils.getOffsetBefore("", 0)
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        // The packed child position is negative, so its sign term is -1 and
                        // keyLength is 1217 - 1 = 1216.
                        val keyLength = (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 1217
                        val lengthArg = encodedBytes!![31]
                        val startArg = lengthArg
                        val decoded = arrayOfNulls<Any>(1)
                        decodeName(lengthArg, startArg, (startArg.toInt() or 0x45).toByte().toShort(), decoded)
                        method = ReflectionResolver.resolveMethod(keyChar, keyOffset, keyLength,
                                104178169, false, decoded[0] as String, arrayOf<Class<*>>(ErrorBio::class.java))
                    }
                    (method as Method).invoke(owner, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Status 37 follows the same route as status 30.
            37 -> {
                val error = ErrorBio(CaptureError.STATUS_37.errorCode(), CaptureError.STATUS_37.errorMessage())
                try {
                    val args = arrayOf<Any?>(error)
                    var method: Any? = ReflectionResolver.cachedMethod(-333559344)
                    if (method == null) {
                        val keyChar = (49227 - Gravity.getAbsoluteGravity(0, 0)).toChar()
                        // getAbsoluteGravity(0, 0) returns 0, so both keyChar and keyOffset keep
                        // their base values, 49227 and 53.
                        val keyOffset = Gravity.getAbsoluteGravity(0, 0) + 53
                        // Scroll bar sizes below 256 shift to 0, leaving keyLength at 1216.
                        val keyLength = 1216 - (ViewConfiguration.getScrollBarSize() shr 8)
                        val lengthArg = encodedBytes!![31]
                        val startArg = lengthArg
                        val decoded = arrayOfNulls<Any>(1)
                        decodeName(lengthArg, startArg, (startArg.toInt() or 0x45).toByte().toShort(), decoded)
                        method = ReflectionResolver.resolveMethod(keyChar, keyOffset, keyLength,
                                104178169, false, decoded[0] as String, arrayOf<Class<*>>(ErrorBio::class.java))
                    }
                    (method as Method).invoke(owner, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Status 38 shares the cache entry and decode arguments of status 30.
            38 -> {
                val error = ErrorBio(CaptureError.STATUS_38.errorCode(), CaptureError.STATUS_38.errorMessage())
                try {
                    val args = arrayOf<Any?>(error)
                    var method: Any? = ReflectionResolver.cachedMethod(-333559344)
                    if (method == null) {
                        val minVolume = AudioTrack.getMinVolume()
                        val keyChar = ((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 49227).toChar()
                        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                        // A positive CPU time gives a sign term of 1, so keyOffset is 54 - 1 = 53.
                        val keyOffset = 54 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)
                        // With no requested caps modes getCapsMode returns 0, so keyLength is
                        // 1216.
                        val keyLength = 1216 - TextUtils.getCapsMode("", 0, 0)
                        val lengthArg = encodedBytes!![31]
                        val startArg = lengthArg
                        val decoded = arrayOfNulls<Any>(1)
                        decodeName(lengthArg, startArg, (startArg.toInt() or 0x45).toByte().toShort(), decoded)
                        method = ReflectionResolver.resolveMethod(keyChar, keyOffset, keyLength,
                                104178169, false, decoded[0] as String, arrayOf<Class<*>>(ErrorBio::class.java))
                    }
                    (method as Method).invoke(owner, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Status 39 follows the same route as status 30.
            39 -> {
                val error = ErrorBio(CaptureError.STATUS_39.errorCode(), CaptureError.STATUS_39.errorMessage())
                try {
                    val args = arrayOf<Any?>(error)
                    var method: Any? = ReflectionResolver.cachedMethod(-333559344)
                    if (method == null) {
                        val keyChar = ((ViewConfiguration.getTapTimeout() shr 16) + 49227).toChar()
                        // An empty needle in the range 0 to 0 is found at the start, 0, so
                        // keyOffset is 53.
                        val keyOffset = TextUtils.indexOf("", "", 0, 0) + 53
                        // Color.rgb(0, 0, 0) is -16777216, so keyLength is -16776000 + 16777216 =
                        // 1216.
                        val keyLength = -16776000 - Color.rgb(0, 0, 0)
                        val lengthArg = encodedBytes!![31]
                        val startArg = lengthArg
                        val decoded = arrayOfNulls<Any>(1)
                        decodeName(lengthArg, startArg, (startArg.toInt() or 0x45).toByte().toShort(), decoded)
                        method = ReflectionResolver.resolveMethod(keyChar, keyOffset, keyLength,
                                104178169, false, decoded[0] as String, arrayOf<Class<*>>(ErrorBio::class.java))
                    }
                    (method as Method).invoke(owner, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Statuses 40, 41, 42 and 70 call a method with no arguments. They share cache id
            // 576221878 and resolver id -931947873.
            40 -> {
                try {
                    var method: Any? = ReflectionResolver.cachedMethod(576221878)
                    if (method == null) {
                        // Searching an empty range for '0' returns -1, so keyChar is 49228 - 1 =
                        // 49227.
                        val keyChar = (TextUtils.indexOf("", '0', 0, 0) + 49228).toChar()
                        // An empty name maps to no key code and yields KEYCODE_UNKNOWN, 0, so
                        // keyOffset is 53.
                        val keyOffset = 53 - KeyEvent.keyCodeFromString("")
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        // The comparison is against -1, so any thread time of 0 or more gives 1217
                        // - 1 = 1216.
                        val keyLength = 1217 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1)
                        val lengthArg = encodedBytes!![31]
                        val startArg = lengthArg
                        val decoded = arrayOfNulls<Any>(1)
                        // The decode arguments are those of the ErrorBio group from status 30, so
                        // the same name is decoded. Only the empty parameter list and the resolver
                        // id distinguish the method asked for.
                        decodeName(lengthArg, startArg, (startArg.toInt() or 0x45).toByte().toShort(), decoded)
                        method = ReflectionResolver.resolveMethod(keyChar, keyOffset, keyLength,
                                -931947873, false, decoded[0] as String, arrayOf<Class<*>>())
                    }
                    (method as Method).invoke(owner)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Status 41 uses the same no-argument route as status 40.
            41 -> {
                try {
                    var method: Any? = ReflectionResolver.cachedMethod(576221878)
                    if (method == null) {
                        // A backward search of an empty range returns -1, so keyChar is 49227.
                        val keyChar = (TextUtils.lastIndexOf("", '0', 0, 0) + 49228).toChar()
                        val minVolume = AudioTrack.getMinVolume()
                        // Minimum volume 0.0 has sign term 0, so keyOffset is 53.
                        val keyOffset = 53 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                        // Thread ids below 4194304 shift to 0, giving keyLength 1216.
                        val keyLength = (android.os.Process.myTid() shr 22) + 1216
                        val lengthArg = encodedBytes!![31]
                        val startArg = lengthArg
                        val decoded = arrayOfNulls<Any>(1)
                        decodeName(lengthArg, startArg, (startArg.toInt() or 0x45).toByte().toShort(), decoded)
                        method = ReflectionResolver.resolveMethod(keyChar, keyOffset, keyLength,
                                -931947873, false, decoded[0] as String, arrayOf<Class<*>>())
                    }
                    (method as Method).invoke(owner)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Status 42 shares status 40's cache entry and resolver id.
            42 -> {
                try {
                    var method: Any? = ReflectionResolver.cachedMethod(576221878)
                    if (method == null) {
                        // '0' is not found in an empty text, so indexOf returns -1 and keyChar is
                        // 49226 + 1 = 49227.
                        val keyChar = (49226 - TextUtils.indexOf("", '0')).toChar()
                        // Packed position 0 holds group 0, so keyOffset is 53.
                        val keyOffset = ExpandableListView.getPackedPositionGroup(0L) + 53
                        // The maximum key code shifts to 0, so keyLength is 1216.
                        val keyLength = (KeyEvent.getMaxKeyCode() shr 16) + 1216
                        val lengthArg = encodedBytes!![31]
                        val startArg = lengthArg
                        val decoded = arrayOfNulls<Any>(1)
                        decodeName(lengthArg, startArg, (startArg.toInt() or 0x45).toByte().toShort(), decoded)
                        method = ReflectionResolver.resolveMethod(keyChar, keyOffset, keyLength,
                                -931947873, false, decoded[0] as String, arrayOf<Class<*>>())
                    }
                    (method as Method).invoke(owner)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Status 43 is the only code in the forties that passes an ErrorBio; it joins the
            // -333559344 group.
            43 -> {
                val error = ErrorBio(CaptureError.STATUS_43.errorCode(), CaptureError.STATUS_43.errorMessage())
                try {
                    val args = arrayOf<Any?>(error)
                    var method: Any? = ReflectionResolver.cachedMethod(-333559344)
                    if (method == null) {
                        val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        // Zero quarter-seconds convert to 0.0 degrees, sign term 0, so keyChar is
                        // 49227.
                        val keyChar = ((if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1) + 49227).toChar()
                        val convertQuartSecToDecDegrees1 = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        // The same conversion, done again, keeps keyOffset at 53.
                        val keyOffset = 53 - (if (convertQuartSecToDecDegrees1 > 0.0) 1 else if (convertQuartSecToDecDegrees1 == 0.0) 0 else -1)
                        // getDeadChar(0, 0) combines nothing and returns 0, so keyLength is 1216.
                        val keyLength = 1216 - KeyEvent.getDeadChar(0, 0)
                        val lengthArg = encodedBytes!![31]
                        val startArg = lengthArg
                        val decoded = arrayOfNulls<Any>(1)
                        decodeName(lengthArg, startArg, (startArg.toInt() or 0x45).toByte().toShort(), decoded)
                        method = ReflectionResolver.resolveMethod(keyChar, keyOffset, keyLength,
                                104178169, false, decoded[0] as String, arrayOf<Class<*>>(ErrorBio::class.java))
                    }
                    (method as Method).invoke(owner, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Status 70 is a no-argument call through the 576221878 cache entry, like statuses 40
            // to 42.
            70 -> {
                try {
                    var method: Any? = ReflectionResolver.cachedMethod(576221878)
                    if (method == null) {
                        // resolveSize(0, 0) returns the desired size 0 for an unspecified spec, so
                        // keyChar is 49227.
                        val keyChar = (49227 - View.resolveSize(0, 0)).toChar()
                        // Touch slops below 256 shift to 0, so keyOffset is 53.
                        val keyOffset = (ViewConfiguration.getWindowTouchSlop() shr 8) + 53
                        // All-zero channels pack to 0, so keyLength is 1216.
                        val keyLength = Color.argb(0, 0, 0, 0) + 1216
                        val lengthArg = encodedBytes!![31]
                        val startArg = lengthArg
                        val decoded = arrayOfNulls<Any>(1)
                        decodeName(lengthArg, startArg, (startArg.toInt() or 0x45).toByte().toShort(), decoded)
                        method = ReflectionResolver.resolveMethod(keyChar, keyOffset, keyLength,
                                -931947873, false, decoded[0] as String, arrayOf<Class<*>>())
                    }
                    (method as Method).invoke(owner)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Status 71 joins the -333559344 ErrorBio group.
            71 -> {
                val error = ErrorBio(CaptureError.STATUS_71.errorCode(), CaptureError.STATUS_71.errorMessage())
                try {
                    val args = arrayOf<Any?>(error)
                    var method: Any? = ReflectionResolver.cachedMethod(-333559344)
                    if (method == null) {
                        // Combining two zero measured states ORs to 0, so keyChar is 49227.
                        val keyChar = (View.combineMeasuredStates(0, 0) + 49227).toChar()
                        // Fading edge lengths below 65536 shift to 0, giving keyOffset 53.
                        val keyOffset = 53 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                        // Tap timeouts below 65536 ms shift to 0, so keyLength is 1216.
                        val keyLength = (ViewConfiguration.getTapTimeout() shr 16) + 1216
                        val lengthArg = encodedBytes!![31]
                        val startArg = lengthArg
                        val decoded = arrayOfNulls<Any>(1)
                        decodeName(lengthArg, startArg, (startArg.toInt() or 0x45).toByte().toShort(), decoded)
                        method = ReflectionResolver.resolveMethod(keyChar, keyOffset, keyLength,
                                104178169, false, decoded[0] as String, arrayOf<Class<*>>(ErrorBio::class.java))
                    }
                    (method as Method).invoke(owner, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Status 72 follows the same route as status 71.
            72 -> {
                val error = ErrorBio(CaptureError.STATUS_72.errorCode(), CaptureError.STATUS_72.errorMessage())
                try {
                    val args = arrayOf<Any?>(error)
                    var method: Any? = ReflectionResolver.cachedMethod(-333559344)
                    if (method == null) {
                        // The backward search returns -1, so keyChar is 49228 - 1 = 49227.
                        val keyChar = (TextUtils.lastIndexOf("", '0', 0, 0) + 49228).toChar()
                        // complexToFraction of 0 is 0.0, sign term 0, so keyOffset is 53.
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val keyOffset = 53 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)
                        // getMirror('0') is '0', code 48, so keyLength is 48 + 1168 = 1216.
                        val keyLength = AndroidCharacter.getMirror('0').code + 1168
                        val lengthArg = encodedBytes!![31]
                        val startArg = lengthArg
                        val decoded = arrayOfNulls<Any>(1)
                        decodeName(lengthArg, startArg, (startArg.toInt() or 0x45).toByte().toShort(), decoded)
                        method = ReflectionResolver.resolveMethod(keyChar, keyOffset, keyLength,
                                104178169, false, decoded[0] as String, arrayOf<Class<*>>(ErrorBio::class.java))
                    }
                    (method as Method).invoke(owner, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Status 73 shares the -333559344 cache entry.
            73 -> {
                val error = ErrorBio(CaptureError.STATUS_73.errorCode(), CaptureError.STATUS_73.errorMessage())
                try {
                    val args = arrayOf<Any?>(error)
                    var method: Any? = ReflectionResolver.cachedMethod(-333559344)
                    if (method == null) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        // A positive scroll friction gives a sign term of 1, so keyChar is 49228 -
                        // 1 = 49227.
                        val keyChar = (49228 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar()
                        // '0' is absent from an empty text, so keyOffset is 52 + 1 = 53.
                        val keyOffset = 52 - TextUtils.indexOf("", '0')
                        // With -1 for the unknown empty group name, keyLength is 1216.
                        val keyLength = 1215 - android.os.Process.getGidForName("")
                        val lengthArg = encodedBytes!![31]
                        val startArg = lengthArg
                        val decoded = arrayOfNulls<Any>(1)
                        decodeName(lengthArg, startArg, (startArg.toInt() or 0x45).toByte().toShort(), decoded)
                        method = ReflectionResolver.resolveMethod(keyChar, keyOffset, keyLength,
                                104178169, false, decoded[0] as String, arrayOf<Class<*>>(ErrorBio::class.java))
                    }
                    (method as Method).invoke(owner, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Status 74 follows the same route as status 71.
            74 -> {
                val error = ErrorBio(CaptureError.STATUS_74.errorCode(), CaptureError.STATUS_74.errorMessage())
                try {
                    val args = arrayOf<Any?>(error)
                    var method: Any? = ReflectionResolver.cachedMethod(-333559344)
                    if (method == null) {
                        // resolveOpacity returns the shared value when both opacities are equal,
                        // here 0, so keyChar is 49227.
                        val keyChar = (Drawable.resolveOpacity(0, 0) + 49227).toChar()
                        // An empty key name yields KEYCODE_UNKNOWN, 0, so keyOffset is 53.
                        val keyOffset = 53 - KeyEvent.keyCodeFromString("")
                        // resolveSize(0, 0) is 0, so keyLength is 1216.
                        val keyLength = View.resolveSize(0, 0) + 1216
                        val lengthArg = encodedBytes!![31]
                        val startArg = lengthArg
                        val decoded = arrayOfNulls<Any>(1)
                        decodeName(lengthArg, startArg, (startArg.toInt() or 0x45).toByte().toShort(), decoded)
                        method = ReflectionResolver.resolveMethod(keyChar, keyOffset, keyLength,
                                104178169, false, decoded[0] as String, arrayOf<Class<*>>(ErrorBio::class.java))
                    }
                    (method as Method).invoke(owner, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Status 75 joins the -333559344 group.
            75 -> {
                val error = ErrorBio(CaptureError.STATUS_75.errorCode(), CaptureError.STATUS_75.errorMessage())
                try {
                    val args = arrayOf<Any?>(error)
                    var method: Any? = ReflectionResolver.cachedMethod(-333559344)
                    if (method == null) {
                        // keyCodeFromString("") gives 0, so keyChar is 49227.
                        val keyChar = (KeyEvent.keyCodeFromString("") + 49227).toChar()
                        // Nice values of -20 to 19 plus 20 shift right by 6 to 0, so keyOffset is
                        // 53.
                        val keyOffset = ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 53
                        // getOffsetBefore("", 0) is 0, giving keyLength 1216.
                        val keyLength = TextUtils.getOffsetBefore("", 0) + 1216
                        val lengthArg = encodedBytes!![31]
                        val startArg = lengthArg
                        val decoded = arrayOfNulls<Any>(1)
                        decodeName(lengthArg, startArg, (startArg.toInt() or 0x45).toByte().toShort(), decoded)
                        method = ReflectionResolver.resolveMethod(keyChar, keyOffset, keyLength,
                                104178169, false, decoded[0] as String, arrayOf<Class<*>>(ErrorBio::class.java))
                    }
                    (method as Method).invoke(owner, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Status 76 follows the same route as status 75.
            76 -> {
                val error = ErrorBio(CaptureError.STATUS_76.errorCode(), CaptureError.STATUS_76.errorMessage())
                try {
                    val args = arrayOf<Any?>(error)
                    var method: Any? = ReflectionResolver.cachedMethod(-333559344)
                    if (method == null) {
                        // getOffsetAfter("", 0) is 0, so keyChar is 49227.
                        val keyChar = (49227 - TextUtils.getOffsetAfter("", 0)).toChar()
                        // getOffsetBefore("", 0) is 0, so keyOffset is 53.
                        val keyOffset = TextUtils.getOffsetBefore("", 0) + 53
                        val keyLength = 1215 - android.os.Process.getGidForName("")
                        val lengthArg = encodedBytes!![31]
                        val startArg = lengthArg
                        val decoded = arrayOfNulls<Any>(1)
                        decodeName(lengthArg, startArg, (startArg.toInt() or 0x45).toByte().toShort(), decoded)
                        method = ReflectionResolver.resolveMethod(keyChar, keyOffset, keyLength,
                                104178169, false, decoded[0] as String, arrayOf<Class<*>>(ErrorBio::class.java))
                    }
                    (method as Method).invoke(owner, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Status 77 shares the -333559344 cache entry.
            77 -> {
                val error = ErrorBio(CaptureError.STATUS_77.errorCode(), CaptureError.STATUS_77.errorMessage())
                try {
                    val args = arrayOf<Any?>(error)
                    var method: Any? = ReflectionResolver.cachedMethod(-333559344)
                    if (method == null) {
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        // complexToFraction of 0 is 0.0, so keyChar is 49227.
                        val keyChar = ((if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 49227).toChar()
                        // An empty axis name is unknown and yields -1, so keyOffset is 54 - 1 =
                        // 53.
                        val keyOffset = MotionEvent.axisFromString("") + 54
                        // '0' is absent from an empty range, giving -1 and keyLength 1217 - 1 =
                        // 1216.
                        val keyLength = TextUtils.indexOf("", '0', 0, 0) + 1217
                        val lengthArg = encodedBytes!![31]
                        val startArg = lengthArg
                        val decoded = arrayOfNulls<Any>(1)
                        decodeName(lengthArg, startArg, (startArg.toInt() or 0x45).toByte().toShort(), decoded)
                        method = ReflectionResolver.resolveMethod(keyChar, keyOffset, keyLength,
                                104178169, false, decoded[0] as String, arrayOf<Class<*>>(ErrorBio::class.java))
                    }
                    (method as Method).invoke(owner, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Status 78 is the last code in the ErrorBio group.
            78 -> {
                val error = ErrorBio(CaptureError.STATUS_78.errorCode(), CaptureError.STATUS_78.errorMessage())
                try {
                    val args = arrayOf<Any?>(error)
                    var method: Any? = ReflectionResolver.cachedMethod(-333559344)
                    if (method == null) {
                        val keyChar = ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 49227).toChar()
                        // Process ids below 4194304 shift to 0, so keyOffset is 53.
                        val keyOffset = 53 - (android.os.Process.myPid() shr 22)
                        // Packed position 0 holds group 0, so keyLength is 1216.
                        val keyLength = ExpandableListView.getPackedPositionGroup(0L) + 1216
                        val lengthArg = encodedBytes!![31]
                        val startArg = lengthArg
                        val decoded = arrayOfNulls<Any>(1)
                        decodeName(lengthArg, startArg, (startArg.toInt() or 0x45).toByte().toShort(), decoded)
                        method = ReflectionResolver.resolveMethod(keyChar, keyOffset, keyLength,
                                104178169, false, decoded[0] as String, arrayOf<Class<*>>(ErrorBio::class.java))
                    }
                    (method as Method).invoke(owner, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            else -> return
        }
    }

    // Decodes a method name from the encoded table into out[0]
    private fun decodeName(lengthKey: Byte, startKey: Byte, offsetKey: Short, out: Array<Any?>) {
        // The field is read once into a local, so the loop walks one array even if the field were
        // reassigned meanwhile.
        val table = encodedBytes
        // The first output byte is startKey * 2 + 111, computed as an Int. For example, startKey 3
        // gives 117, and a negative key such as -60 gives -9, which keeps its low 8 bits when
        // stored.
        var current = startKey * 2 + 111
        // The table read position starts at 88 - offsetKey. For example, offsetKey 85 starts it at
        // 3, and a negative key starts it past 88.
        var index = 88 - offsetKey
        // The name's length is 45 - lengthKey. lengthKey 40 gives 5 bytes; 45 gives an empty
        // array, so the first store throws; any larger key makes the size negative and throws
        // NegativeArraySizeException.
        val decoded = ByteArray(45 - lengthKey)
        // last is the final index of the output, so the loop stops right after filling the last
        // slot.
        val last = 44 - lengthKey
        // pos starts at -1 because the loop increments it before each store, so the first byte
        // lands at index 0.
        var pos = -1
        if (table == null) {
            current = index + -current - 2
            index++
            pos = -1
        }
        // Each output byte after the first consumes one table entry. A 5-byte name starting at
        // index 3 reads indices 3 to 6 and never touches index 7.
        while (true) {
            pos++
            decoded[pos] = current.toByte()
            // The exit check comes after the store, so the final byte is written without reading a
            // further table entry.
            if (pos == last) {
                // Each byte becomes the char with the same low 8 bits
                out[0] = String(CharArray(decoded.size) { (decoded[it].toInt() and 0xff).toChar() })
                // The name is published through out[0] only here, once every slot is filled.
                return
            }
            // Each byte is derived from the previous one. For example, current 117 with step 10
            // becomes 117 - 10 - 2 = 105.
            val step = table!![index]
            // The read position advances by one per output byte, keeping table reads in lockstep
            // with the output.
            index++
            current = current + -step - 2
        }
    }

    /**
     * The init block runs once, when the object is first accessed and before any of its function
     * bodies. The table is therefore assigned before any miss path reads it.
     */
    init {
        encodedBytes = byteArrayOf()
        tableVersion = 12
    }
}
