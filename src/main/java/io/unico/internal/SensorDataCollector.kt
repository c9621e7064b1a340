/*
 * Buffers raw gyroscope and accelerometer readings from the platform SensorManager. The
 * constructor looks that manager up under a service name that resolveName produces at runtime.
 * Callers register the sensors, let samples collect in two in-memory lists, read up to 350 of
 * each, then unregister and clear; nothing here enforces that order. The companion holds the
 * tables and helpers that turn integer blocks into the name: each block goes through sixteen
 * rounds of key mixing, and several helper methods are found by reflection through MethodResolver.
 */
package io.unico.internal

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import io.unico.sdk.capture.BlockMixer

/**
 * Collects raw gyroscope and accelerometer samples.
 */
internal class SensorDataCollector(context: Context) {

    /**
     * The service name is not a literal. resolveName writes it into decoded[0], and nameLength
     * sets how many decoded chars are kept.
     */
    private val sensorManager: SensorManager = run {
        val encoded = intArrayOf()
        val nameLength = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 6
        val decoded = arrayOfNulls<Any>(1)
        resolveName(encoded, nameLength, decoded)

        // The cast assumes resolveName always fills slot 0; a null there would throw here, during
        // construction.
        val serviceRef = decoded[0] as String
        context.getSystemService(serviceRef.intern()) as SensorManager
    }

    /**
     * These are kept as fields so that unregisterSensors can detach the same listener objects
     * later.
     */
    private var gyroListener: SensorEventListener? = null
    private var accelListener: SensorEventListener? = null

    /**
     * Each entry is one event's values array, appended in arrival order, so index 0 is the oldest
     * sample.
     */
    private val gyroSamples = mutableListOf<FloatArray>()
    private val accelSamples = mutableListOf<FloatArray>()

    /**
     * A missing sensor is skipped, so on such a device that list simply stays empty. Calling this
     * again replaces the stored listeners, and any earlier ones that are still registered can no
     * longer be reached through these fields.
     */
    fun registerSensors() {
        val gyroscope     = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
        val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

        gyroListener = object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent?) {
                event?.let {
                    // The clone is needed because the framework may reuse a SensorEvent's values
                    // array for later events, which would overwrite stored samples.
                    gyroSamples.add(it.values.clone())
                }
            }
            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
        }

        accelListener = object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent?) {
                event?.let {
                    accelSamples.add(it.values.clone())
                }
            }
            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
        }

        if (gyroscope != null) {
            sensorManager.registerListener(
                gyroListener, gyroscope, SensorManager.SENSOR_DELAY_UI
            )
        }
        if (accelerometer != null) {
            sensorManager.registerListener(
                accelListener, accelerometer, SensorManager.SENSOR_DELAY_UI
            )
        }
    }

    /**
     * Only the listeners from the latest registerSensors call are detached; the buffered samples
     * are kept until clearSamples.
     */
    fun unregisterSensors() {
        sensorManager.unregisterListener(gyroListener)
        sensorManager.unregisterListener(accelListener)
    }

    /**
     * Returns at most the first 350 collected accelerometer readings.
     */
    fun getAccelReadings(): List<List<Float>> =
        accelSamples.map { it.toList() }.take(350)

    /**
     * Returns at most the first 350 collected gyroscope readings.
     */
    fun getGyroReadings(): List<List<Float>> =
        gyroSamples.map { it.toList() }.take(350)

    /**
     * This resets both buffers, so the next reads start again from the first sample after this
     * call.
     */
    fun clearSamples() {
        gyroSamples.clear()
        accelSamples.clear()
    }

    companion object {
        /**
         * The init block sets both tables before any call, so the non-null branches below are the
         * ones taken.
         */
        private var nameBytes: ByteArray? = null
        private var keySchedule: IntArray? = null

        init {
            nameBytes = byteArrayOf()
            keySchedule = intArrayOf()
        }

        // Decodes an encrypted string of the given length into out[0].
        private fun resolveName(encoded: IntArray, length: Int, out: Array<Any?>) {
            // This object carries the working state for each block: left and right halves and the
            // read position in encoded.
            val int = CipherBlock()
            val key = CharArray(4)
            // Every encoded Int holds two 16-bit chars, so the output buffer is twice the input
            // length.
            val payload = CharArray(encoded.size * 2)

            // Each schedule entry is passed through a reflectively found static Int method. Here
            // the mapped array sets keyLength, the size of roundKeys.
            val firstSource = keySchedule
            val schedule = if (firstSource != null) {
                val mapped = IntArray(firstSource.size)
                for (index in firstSource.indices) {
                    mapped[index] = try {
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val method = MethodResolver.lookupCache(-1316979686) ?: MethodResolver.findMethod(
                            ExpandableListView.getPackedPositionType(0L) + 333,
                            (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar(),
                            (Process.myTid() shr 22) + 45, -93899930, false, "",
                            arrayOf<Class<*>?>(Int::class.java),
                        )
                        (method as Method).invoke(null, firstSource[index]) as Int
                    } catch (e: Throwable) {
                        // Reflective invoke wraps failures, so the cause is rethrown to surface
                        // the original exception.
                        throw e.cause ?: e
                    }
                }
                mapped
            } else {
                firstSource
            }

            val keyLength = schedule!!.size
            val roundKeys = IntArray(keyLength)

            // The same per-entry mapping runs again, and this result is what becomes the working
            // round keys.
            val secondSource = keySchedule
            val source = if (secondSource != null) {
                val mapped = IntArray(secondSource.size)
                for (index in secondSource.indices) {
                    mapped[index] = try {
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val method = MethodResolver.lookupCache(-1316979686) ?: MethodResolver.findMethod(
                            333 - TextUtils.getCapsMode("", 0, 0),
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
                            46 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                            -93899930, false, "",
                            arrayOf<Class<*>?>(Int::class.java),
                        )
                        (method as Method).invoke(null, secondSource[index]) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                mapped
            } else {
                secondSource
            }
            System.arraycopy(source, 0, roundKeys, 0, keyLength)

            int.position = 0
            while (int.position < encoded.size) {
                // Two Ints form one block. Each Int is split into a high and a low 16-bit char, so
                // 0x00010002 gives chars 1 and 2.
                key[0] = (encoded[int.position] ushr 16).toChar()
                key[1] = encoded[int.position].toChar()
                key[2] = (encoded[int.position + 1] ushr 16).toChar()
                key[3] = encoded[int.position + 1].toChar()
                // The four chars are rejoined into two 32-bit halves for the rounds.
                int.left = (key[0].code shl 16) + key[1].code
                int.right = (key[2].code shl 16) + key[3].code
                // The same reverse call follows the block, so the round keys are handled
                // identically for every block.
                BlockMixer.reverse(roundKeys)
                // Each round XORs the left half with a round key and mixes it, and a reflective
                // helper combines the result. The halves are then swapped.
                for (i in 0 until 16) {
                    int.left = int.left xor roundKeys[i]
                    val mixed = BlockMixer.mix(int.left)
                    val next = try {
                        val method = MethodResolver.lookupCache(817702019) ?: MethodResolver.findMethod(
                            2099 - (ViewConfiguration.getScrollBarSize() shr 8),
                            (-1 - Process.getGidForName("")).toChar(),
                            32 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                            2069523455, false, decodeName(1, 0, 0),
                            arrayOf<Class<*>?>(Any::class.java, Int::class.java, Any::class.java, Any::class.java),
                        )
                        (method as Method).invoke(null, int, mixed, int, int) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    int.left = int.right
                    int.right = next
                }
                // This swap cancels the swap made in the last round before the two closing XORs
                // with keys 16 and 17.
                val temp = int.left
                int.left = int.right
                int.right = temp
                int.right = int.right xor roundKeys[16]
                int.left = int.left xor roundKeys[17]
                val outL = int.left
                val outR = int.right
                key[0] = (outL ushr 16).toChar()
                key[1] = outL.toChar()
                key[2] = (outR ushr 16).toChar()
                key[3] = outR.toChar()
                BlockMixer.reverse(roundKeys)
                // The four output chars land at position*2, matching the two input Ints just
                // consumed.
                payload[int.position * 2] = key[0]
                payload[int.position * 2 + 1] = key[1]
                payload[int.position * 2 + 2] = key[2]
                payload[int.position * 2 + 3] = key[3]
                // Nothing else in this loop changes int.position, so the loop relies on a
                // reflective call that receives int to advance it.
                try {
                    val method = MethodResolver.lookupCache(-2098456122) ?: MethodResolver.findMethod(
                        3516 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                        (ViewConfiguration.getTouchSlop() shr 8).toChar(),
                        45 - TextUtils.getTrimmedLength(""),
                        -922003782, false, decodeName(0, 0, 0),
                        arrayOf<Class<*>?>(Any::class.java, Any::class.java),
                    )
                    (method as Method).invoke(null, int, int)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are kept, dropping any surplus from the final block.
            out[0] = String(payload, 0, length)
        }

        // Builds a lookup name from the encoded byte table.
        private fun decodeName(first: Int, second: Int, third: Byte): String {
            // index is the read offset into nameBytes, value is the running byte, and last is the
            // final index of the result.
            var index = third * 2 + 4
            val source = nameBytes
            var value = first * 3 + 117
            val last = second * 4
            val result = ByteArray(last + 1)
            var position: Int
            // With no table, the start value and offset are adjusted once, and position starts at
            // 0 in both branches.
            if (source == null) {
                val step = index
                position = 0
                index++
                value += -step
            } else {
                position = 0
            }
            // Each pass stores the current value and then subtracts the next table byte. The
            // result therefore has last + 1 bytes, and with second equal to 0 the table is never
            // read.
            while (true) {
                result[position] = value.toByte()
                if (position == last) {
                    // Each byte is widened as unsigned, 0 to 255, so every char keeps its raw byte
                    // value.
                    return String(CharArray(result.size) { (result[it].toInt() and 0xFF).toChar() })
                }
                position++
                val delta = source!![index]
                index++
                value += -delta
            }
        }
    }
}
