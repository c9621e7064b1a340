/*
 * Configures a capture session through a chainable builder whose settings are forwarded to a
 * LifecycleOwner core, which comes either from UnicoCheckLoader or straight from the caller. Each
 * setter looks up a method on the core through ReflectionCache, first by a numeric id. On a miss
 * it resolves the method from a name built by decodeString and the expected parameter types, then
 * invokes it with the setter's values. An exception thrown inside the invoked method reaches the
 * caller as its cause rather than wrapped by reflection. Setters may run in any order before
 * build, which hands the theme to the core, triggers CloudSessionRequirer logging and wraps the
 * core in UnicoCheckCameraImpl.
 */
package com.privora.acessobio_android.onboarding

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.LifecycleOwner
import com.privora.acessobio_android.AcessoBioListener
import com.privora.acessobio_android.exceptions.UnicoCheckException
import com.privora.acessobio_android.onboarding.camera.UnicoCheckCamera
import com.privora.acessobio_android.onboarding.camera.UnicoCheckCameraImpl
import com.privora.acessobio_android.onboarding.models.Environment
import com.privora.acessobio_android.onboarding.types.OriginType
import io.unico.sdk.capture.CloudSessionRequirer
import io.unico.sdk.capture.ThemeStub
import io.unico.sdk.capture.ErrorCamera
import io.unico.sdk.capture.OriginTypeMapper
import io.unico.sdk.capture.ReflectionCache
import java.lang.reflect.Method

/**
 * Keeps the theme and the core between setter calls; the core is assigned only by a constructor
 * and never replaced afterwards.
 */
class AcessoBio : IAcessoBioBuilder {

    /**
     * Starts as a ThemeStub, so build has a theme to send even if setTheme is never called.
     */
    private var iAcessoBioTheme: IAcessoBioTheme? = ThemeStub()

    private var core: LifecycleOwner? = null

    constructor(context: Context?) {
        // A null context also fails this check, so the same exception covers a missing context and
        // one that does not implement AcessoBioListener.
        if (context !is AcessoBioListener) {
            throw UnicoCheckException(ErrorCamera.INTERFACE_LISTENER_ACESSOBIO.getMessageError())
        }
        // The same object is passed as both context and listener, which the check above allows
        // because it proved the context implements the listener interface.
        core = UnicoCheckLoader(context, context).load()
    }

    constructor(context: Context, listener: AcessoBioListener) {
        core = UnicoCheckLoader(context, listener).load()
    }

    /**
     * Accepts a core built elsewhere; with null, every setter skips its reflective call and build
     * fails at its final non-null assertion.
     */
    constructor(core: LifecycleOwner?) {
        this.core = core
    }

    override fun setTheme(theme: IAcessoBioTheme?): IAcessoBioBuilder {
        iAcessoBioTheme = theme
        return this
    }

    override fun setAutoCapture(autoCapture: Boolean): IAcessoBioBuilder {
        // Copying the property into a local lets the null check smart-cast it for the invoke
        // below.
        val core = this.core
        if (core != null) {
            try {
                val args = arrayOf<Any?>(autoCapture)
                // The core's method is resolved reflectively and cached by id.
                var method: Any? = ReflectionCache.getCached(683009034)
                if (method == null) {
                    val key = (TextUtils.getTrimmedLength("") + 49227).toChar()
                    val length = 53 - TextUtils.getTrimmedLength("")
                    val minVolume = AudioTrack.getMinVolume()
                    val start = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 1216
                    val bytes = encodedBytes
                    val first = bytes[16]
                    val count = (-bytes[36]).toByte()
                    val nameHolder = arrayOfNulls<Any>(1)
                    // decodeString writes its result into nameHolder[0] instead of returning it,
                    // so this one-element array carries the method name out.
                    decodeString(first.toShort(), first.toShort(), count, nameHolder)
                    method = ReflectionCache.resolveMethod(
                        key, length, start, -1029829597, false,
                        nameHolder[0] as String, arrayOf<Class<*>>(Boolean::class.java)
                    )
                }
                (method as Method).invoke(core, *args)
            } catch (e: Throwable) {
                // Method.invoke wraps an exception thrown by the target in
                // InvocationTargetException, and rethrowing its cause hands callers the core's own
                // exception; a throwable without a cause is rethrown unchanged.
                throw e.cause ?: e
            }
        }
        // Returning this lets calls be chained; when there is no core the flag is simply dropped.
        return this
    }

    /**
     * Takes the same lookup-then-invoke path as setAutoCapture, with its own cache id and a name
     * decoded from different positions in encodedBytes.
     */
    override fun setSmartFrame(smartFrame: Boolean): IAcessoBioBuilder {
        val core = this.core
        if (core != null) {
            try {
                val args = arrayOf<Any?>(smartFrame)
                var method: Any? = ReflectionCache.getCached(-1776760806)
                if (method == null) {
                    val key = ((ViewConfiguration.getScrollBarSize() shr 8) + 49227).toChar()
                    val minVolume = AudioTrack.getMinVolume()
                    val length = 53 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                    val start = 1216 - TextUtils.getCapsMode("", 0, 0)
                    val bytes = encodedBytes
                    val first = bytes[68]
                    val second = bytes[35]
                    val nameHolder = arrayOfNulls<Any>(1)
                    decodeString(first.toShort(), second.toShort(), first, nameHolder)
                    method = ReflectionCache.resolveMethod(
                        key, length, start, 2083725363, false,
                        nameHolder[0] as String, arrayOf<Class<*>>(Boolean::class.java)
                    )
                }
                (method as Method).invoke(core, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        return this
    }

    override fun setTimeoutSession(timeout: Double): IAcessoBioBuilder {
        val core = this.core
        if (core != null) {
            try {
                // The core's method takes a Long, so the fraction is cut toward zero before the
                // call: 45.9 becomes 45 and -0.5 becomes 0.
                val args = arrayOf<Any?>(timeout.toLong())
                var method: Any? = ReflectionCache.getCached(-1414633841)
                if (method == null) {
                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                    val key = (49227
                            - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)).toChar()
                    val length = 53 - Color.green(0)
                    val start = View.MeasureSpec.getMode(0) + 1216
                    val first = encodedBytes[16]
                    val nameHolder = arrayOfNulls<Any>(1)
                    // The index passed to decodeString is the first byte with bits 0x3c set, so
                    // reading starts at a different place than the offset byte alone would give.
                    decodeString(first.toShort(), (first.toInt() or 0x3c).toByte().toShort(), first, nameHolder)
                    method = ReflectionCache.resolveMethod(
                        key, length, start, 1099271846, false,
                        nameHolder[0] as String, arrayOf<Class<*>>(Long::class.java)
                    )
                }
                (method as Method).invoke(core, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        return this
    }

    override fun setOrigin(origin: OriginType, originValue: String): IAcessoBioBuilder {
        val core = this.core
        if (core != null) {
            try {
                // Two arguments go in, in the same order as the OriginType and String parameter
                // types used for the lookup.
                val args = arrayOf<Any?>(origin, originValue)
                var method: Any? = ReflectionCache.getCached(763536427)
                if (method == null) {
                    val key = ((ViewConfiguration.getFadingEdgeLength() shr 16) + 49227).toChar()
                    val length = 53 - (ViewConfiguration.getPressedStateDuration() shr 16)
                    val start = ExpandableListView.getPackedPositionType(0L) + 1216
                    val bytes = encodedBytes
                    val first = bytes[68]
                    val second = bytes[35]
                    val nameHolder = arrayOfNulls<Any>(1)
                    decodeString(first.toShort(), second.toShort(), first, nameHolder)
                    method = ReflectionCache.resolveMethod(
                        key, length, start, -945206270, false,
                        nameHolder[0] as String, arrayOf<Class<*>>(OriginType::class.java, String::class.java)
                    )
                }
                (method as Method).invoke(core, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Runs whether or not a core exists, giving CloudSessionRequirer the origin converted by
        // OriginTypeMapper together with the unchanged value.
        CloudSessionRequirer.setOrigin(OriginTypeMapper.map(origin), originValue)
        return this
    }

    /**
     * Same path as the other setters, with LocaleTypes as the single parameter type used to find
     * the method.
     */
    override fun setLocale(locale: LocaleTypes): IAcessoBioBuilder {
        val core = this.core
        if (core != null) {
            try {
                val args = arrayOf<Any?>(locale)
                var method: Any? = ReflectionCache.getCached(-1765298150)
                if (method == null) {
                    val key = (49227 - View.combineMeasuredStates(0, 0)).toChar()
                    val length = Color.argb(0, 0, 0, 0) + 53
                    val start = Drawable.resolveOpacity(0, 0) + 1216
                    val bytes = encodedBytes
                    val first = bytes[16]
                    val count = (-bytes[10]).toByte()
                    val nameHolder = arrayOfNulls<Any>(1)
                    decodeString(first.toShort(), (first.toInt() or 0x4b).toByte().toShort(), count, nameHolder)
                    method = ReflectionCache.resolveMethod(
                        key, length, start, 2095863859, false,
                        nameHolder[0] as String, arrayOf<Class<*>>(LocaleTypes::class.java)
                    )
                }
                (method as Method).invoke(core, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        return this
    }

    /**
     * Same path again, resolving a method that takes one Environment.
     */
    override fun setEnvironment(environment: Environment): IAcessoBioBuilder {
        val core = this.core
        if (core != null) {
            try {
                val args = arrayOf<Any?>(environment)
                var method: Any? = ReflectionCache.getCached(-821181823)
                if (method == null) {
                    val key = ((KeyEvent.getMaxKeyCode() shr 16) + 49227).toChar()
                    val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val length = (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 53
                    val start = 1216 - Drawable.resolveOpacity(0, 0)
                    val bytes = encodedBytes
                    val first = bytes[68]
                    val second = bytes[35]
                    val nameHolder = arrayOfNulls<Any>(1)
                    decodeString(first.toShort(), second.toShort(), first, nameHolder)
                    method = ReflectionCache.resolveMethod(
                        key, length, start, 623258280, false,
                        nameHolder[0] as String, arrayOf<Class<*>>(Environment::class.java)
                    )
                }
                (method as Method).invoke(core, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        return this
    }

    override fun build(): UnicoCheckCamera {
        val core = this.core
        if (core != null) {
            // This assertion throws only when setTheme was last given null; otherwise it holds the
            // ThemeStub or the most recently set theme.
            val theme = iAcessoBioTheme!!
            try {
                val args = arrayOf<Any?>(theme)
                var method: Any? = ReflectionCache.getCached(25958795)
                if (method == null) {
                    val key = ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 49227).toChar()
                    val length = 53 - (android.os.Process.myTid() shr 22)
                    val start = TextUtils.getTrimmedLength("") + 1216
                    val bytes = encodedBytes
                    val first = bytes[16]
                    val count = bytes[96]
                    val nameHolder = arrayOfNulls<Any>(1)
                    decodeString(first.toShort(), (first.toInt() or 0x64).toByte().toShort(), count, nameHolder)
                    method = ReflectionCache.resolveMethod(
                        key, length, start, -341315166, false,
                        nameHolder[0] as String, arrayOf<Class<*>>(IAcessoBioTheme::class.java)
                    )
                }
                (method as Method).invoke(core, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Both log calls run after the core has received the theme, and also when there is no core
        // at all.
        CloudSessionRequirer.logSetup()
        CloudSessionRequirer.logError()
        // The camera is built around the same core object the setters invoked; a null core throws
        // a NullPointerException here.
        return UnicoCheckCameraImpl(this.core!!)
    }

    companion object {

        /**
         * Shared source that decodeString reads and from which each setter picks the bytes it
         * passes to decodeString.
         */
        private val encodedBytes: ByteArray = byteArrayOf()

        private val seed: Int = 108
        /**
         * Added to count in decodeString, so every decoded string is this many characters longer
         * than count.
         */
        private val seedLength: Int = 16

        // Builds a string from the encoded bytes, each byte taken as one char.
        private fun decodeString(offset: Short, index: Short, count: Byte, output: Array<Any?>) {
            val source: ByteArray? = encodedBytes
            // The first character depends on offset alone: offset 1 gives 111 - 46 = 65.
            var value = 111 - offset * 46
            // Reading starts four bytes past index and moves forward one byte per further
            // character.
            var sourceIndex = index + 4
            // Output length is count plus seedLength, so a count of 4 yields 20 characters.
            val newArray = ByteArray(count + seedLength)
            val lastIndex = count + seedLength - 1
            var step = 0
            var position = 0
            var done = false
            if (source == null) {
                step = lastIndex
            } else {
                newArray[position] = value.toByte()
                if (position == lastIndex) {
                    done = true
                } else {
                    step = source[sourceIndex].toInt()
                    position++
                }
            }
            // Each further value is the previous one minus the byte read before it, minus 2: with
            // 65 and a step of 3 the next is 60; the loop stops once position reaches lastIndex.
            while (!done) {
                sourceIndex++
                value = value - step - 2
                newArray[position] = value.toByte()
                if (position == lastIndex) {
                    break
                }
                step = source!![sourceIndex].toInt()
                position++
            }
            // Masking with 0xff maps each stored byte to a char from 0 to 255, so a value that
            // wrapped to byte -1 becomes char 255 rather than a negative code.
            output[0] = String(CharArray(newArray.size) { (newArray[it].toInt() and 0xff).toChar() })
        }
    }
}
