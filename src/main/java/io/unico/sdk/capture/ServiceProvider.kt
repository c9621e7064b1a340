/*
 * Supplies the ServiceContract.Service for CaptureClient's lazy property. invoke calls resolve,
 * which returns the instance registered in ServiceLocator. If none is registered, resolve builds
 * an error message with decode, which rebuilds characters from cipherData through three helper
 * Methods fetched from ReflectionCache. Missing helpers are loaded with names that decodeName
 * assembles from nameBytes. The counter fields are shared by init, invoke, resolve and decode, and
 * each one is updated before its parity is tested.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * As a function type, the object can be passed straight to lazy(), which calls invoke once per
 * CaptureClient.
 */
internal object ServiceProvider : () -> ServiceContract.Service {

    private var nameBytes: ByteArray? = byteArrayOf()
    private var nameSeed = 253

    // Branch counters; their parity keeps the throwing branches from being taken.
    private var decodeCounter = 0
    private var decodeScratch = 1
    private var initScratch = 0
    private var initCounter = 1
    private var invokeScratch = 0
    private var invokeCounter = 1

    private var cipherData: CharArray = charArrayOf()
    private var cipherKey = 1018573506127206320L

    /**
     * initCounter starts at 1, so step is 116, which is even, and no exception is thrown.
     */
    init {
        val step = initCounter + 115
        initScratch = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * Both branches call resolve. After a successful first resolve sets invokeCounter to 127, next
     * is 200, so the second check passes.
     */
    override fun invoke(): ServiceContract.Service {
        val step = invokeCounter + 69
        invokeScratch = step % 128
        val service: ServiceContract.Service
        if (step % 2 != 0) {
            service = resolve()
            val unreachable = 56 / 0
        } else {
            service = resolve()
        }
        val next = invokeCounter + 73
        invokeScratch = next % 128
        if (next % 2 != 0) {
            val unreachable = 30 / 0
        }
        return service
    }

    /**
     * On success, invokeCounter becomes (invokeScratch + 89) % 128, for example (38 + 89) % 128 =
     * 127. An odd counter plus these odd constants always gives even sums, so the parity checks
     * keep passing on later calls.
     */
    fun resolve(): ServiceContract.Service {
        val step = invokeCounter + 37
        invokeScratch = step % 128
        if (step % 2 != 0) {
            ServiceLocator.get(ServiceContract.Service::class)
            throw NullPointerException()
        }
        val instance = ServiceLocator.get(ServiceContract.Service::class)
        if (instance != null) {
            val service = instance as ServiceContract.Service
            val next = invokeScratch + 89
            invokeCounter = next % 128
            return service
        }
        val simpleName = ServiceContract.Service::class.simpleName
        // Any tap timeout below 65536 shifts to 0, giving offset 114; Color.blue(0) is 0, so
        // length is 28.
        val offset = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 114
        val key = View.getDefaultSize(0, 0).toChar()
        val length = 28 - Color.blue(0)
        val out = arrayOfNulls<Any>(1)
        decode(offset, key, length, out)
        // A null simpleName is concatenated as the text null, and the decoded suffix is interned.
        throw NotImplementedError(simpleName + (out[0] as String).intern())
    }

    // Rebuilds a hidden string from cipherData through reflectively loaded helpers.
    private fun decode(offset: Int, key: Char, length: Int, out: Array<Any?>) {
        // The advance helper receives the holder itself, which lets it move the loop position.
        val holder = IndexHolder()
        val values = LongArray(length)
        holder.index = 0
        decodeScratch = (decodeCounter + 49) % 128
        try {
            while (holder.index < length) {
                val index = holder.index
                val encoded = cipherData[offset + index]

                // Each helper is looked up by id in ReflectionCache and loaded only when the
                // lookup returns null.
                var toLong = ReflectionCache.getCached(-1810219144)
                if (toLong == null) {
                    toLong = ReflectionCache.load(
                        (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                        View.resolveSizeAndState(0, 0, 0) + 49,
                        6171 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                        2117195601,
                        false,
                        "",
                        arrayOf<Class<*>>(Int::class.java)
                    )
                }
                // The first helper turns the character's code into a Long; the second helper
                // combines that Long with index, cipherKey and key.
                val charValue = (toLong as Method).invoke(null, encoded.code) as Long

                var mix = ReflectionCache.getCached(-695301508)
                if (mix == null) {
                    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val zero: Byte = 0
                    val same: Byte = zero
                    mix = ReflectionCache.load(
                        (12149 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1)).toChar(),
                        Color.argb(0, 0, 0, 0) + 57,
                        4192 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                        1017471573,
                        false,
                        decodeName(zero, same.toShort(), same.toShort()),
                        arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                    )
                }
                values[index] = (mix as Method).invoke(null, charValue, index.toLong(), cipherKey, key.code) as Long

                // No other statement in this loop changes holder.index, so the loop ends only if
                // this helper moves it forward.
                var advance = ReflectionCache.getCached(-1205485504)
                if (advance == null) {
                    val zero: Byte = 0
                    val one = (zero + 1).toByte()
                    advance = ReflectionCache.load(
                        Drawable.resolveOpacity(0, 0).toChar(),
                        42 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                        5042 - KeyEvent.getDeadChar(0, 0),
                        1376659561,
                        false,
                        decodeName(zero, one.toShort(), (one - 1).toShort()),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (advance as Method).invoke(null, holder, holder)
            }

            // toInt().toChar() keeps only the low 16 bits of each Long. holder.index is reset so
            // the advance helper walks the positions again.
            val chars = CharArray(length)
            holder.index = 0
            while (holder.index < length) {
                decodeScratch = (decodeCounter + 65) % 128
                chars[holder.index] = values[holder.index].toInt().toChar()

                var advance = ReflectionCache.getCached(-1205485504)
                if (advance == null) {
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    val zero: Byte = 0
                    val one = (zero + 1).toByte()
                    advance = ReflectionCache.load(
                        (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar(),
                        (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 41,
                        Process.getGidForName("") + 5043,
                        1376659561,
                        false,
                        decodeName(zero, one.toShort(), (one - 1).toShort()),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (advance as Method).invoke(null, holder, holder)
            }
            out[0] = String(chars)
        } catch (e: Throwable) {
            // Method.invoke wraps a helper's exception in InvocationTargetException, so the cause
            // is rethrown; a throwable without a cause is rethrown unchanged.
            throw e.cause ?: e
        }
    }

    // Builds a reflective member name from nameBytes.
    @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN", "DEPRECATION")
    private fun decodeName(start: Byte, seed: Short, lengthIndex: Short): String {
        // The result has last + 1 bytes. The first byte is seed + 115, plus position if nameBytes
        // is null, and each later byte adds nameBytes[position], starting at index 4 - start * 2.
        // Every call here passes lengthIndex 0, so last is 0 and a single character is returned
        // before nameBytes is read.
        val last = lengthIndex * 3
        var position = 3 - start * 2
        var value = seed + 115
        val bytes = nameBytes
        val result = ByteArray(last + 1)
        var index = -1
        if (bytes == null) {
            value = position + value
            index = -1
        }
        while (true) {
            index++
            result[index] = value.toByte()
            if (index == last) {
                // With hibyte 0, each char is the byte's unsigned value.
                return java.lang.String(result, 0).toString()
            }
            position++
            value += bytes!![position]
        }
    }
}
