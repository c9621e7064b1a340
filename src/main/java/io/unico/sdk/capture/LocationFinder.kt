/*
 * Reads the device's last known location from a provider whose name is built at runtime by decode,
 * then reverse-geocodes those coordinates to one address and packs both into a LocationInfo.
 * decode fills a char buffer by passing each char through a method looked up via MethodCache and
 * called by reflection, may rotate and reverse the buffer, and returns the string through out[0].
 * decodeName builds a method name from the companion's shared nameBytes. Any Exception raised
 * along the way makes getLocation return null instead of propagating.
 */
package io.unico.sdk.capture

import android.annotation.SuppressLint
import android.location.Geocoder
import android.location.LocationManager
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Keeps no state beyond the injected LocationManager and Geocoder; callers reach it through the
 * LocationProvider interface.
 */
internal class LocationFinder(
        private val locationManager: LocationManager,
        private val geocoder: Geocoder
) : LocationProvider {
    /**
     * Permission is not checked here; if getLastKnownLocation throws SecurityException, the catch
     * below turns it into a null result.
     */
    @SuppressLint("MissingPermission")
    override suspend fun getLocation(): LocationInfo? = try {
        // decode returns Unit, so this one-slot array carries the provider name back to the
        // caller.
        val provider = arrayOfNulls<Any>(1)
        decode(1 - ExpandableListView.getPackedPositionForGroup(0)
                .let { if (it < 0L) -1 else if (it == 0L) 0 else 1 },
                "",
                6 - TextUtils.indexOf("", '0'),
                true,
                TextUtils.lastIndexOf("", '0', 0) + 145,
                provider)
        // A null last location is allowed; the fields that depend on it simply become null.
        val lastLocation = locationManager.getLastKnownLocation((provider[0] as String).intern())

        // Without a fix the geocoder is still queried at 0.0, 0.0; only the first of at most one
        // result is kept, and an empty or null list gives a null address.
        val address = geocoder.getFromLocation(
                lastLocation?.latitude ?: 0.0,
                lastLocation?.longitude ?: 0.0, 1
        )?.firstOrNull()

        LocationInfo(
                lat = lastLocation?.latitude,
                lng = lastLocation?.longitude,
                accuracy = lastLocation?.accuracy?.toDouble(),
                altitude = lastLocation?.altitude,
                city = address?.subAdminArea,
                countryName = address?.countryName,
                district = address?.adminArea,
                postalCode = address?.postalCode,
                street = address?.getAddressLine(0))

    } catch (e: Exception) {
        null
    }

    private companion object {
        /**
         * Shared by every call in the process: decodeName reads nameBytes, and charKey is the
         * second argument to each per-char method call.
         */
        private var nameBytes: ByteArray? = byteArrayOf()
        private var charKey = 1068980504

        // Decodes an obfuscated string and stores the result in out[0].
        private fun decode(shift: Int, encoded: String?, length: Int, reverse: Boolean, offset: Int, out: Array<Any?>) {
            // A null encoded is harmless only when length is 0, since the loop's !! is then never
            // reached.
            val source = encoded?.toCharArray()
            val state = DecoderState()
            var chars = CharArray(length)
            state.index = 0
            // The loop body never increments state.index itself, so it ends only because the
            // second reflective call moves it forward.
            while (state.index < length) {
                state.current = source!![state.index]
                // Each source char is shifted by offset first; for example, offset 145 and char
                // code 10 give 155.
                chars[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val c = chars[position]
                val charValue: Char
                try {
                    val args = arrayOf<Any?>(c.code, charKey)
                    // The Method is resolved only once per key and then reused from the cache.
                    var method = MethodCache.getCached(-800889433)
                    if (method == null) {
                        val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        method = MethodCache.resolve(
                                TextUtils.indexOf("", "").toChar(),
                                TextUtils.getOffsetAfter("", 0) + 61,
                                1450 - (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1),
                                979930510, false, "",
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!))
                    }
                    // Invoked statically with a null receiver, with the shifted char code and
                    // charKey; its result replaces the char.
                    charValue = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Reflection wraps thrown errors, so the cause is rethrown so that callers see
                    // the original exception.
                    throw e.cause ?: e
                }
                chars[position] = charValue
                // Advances state.index
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method = MethodCache.getCached(470427367)
                    if (method == null) {
                        val seed: Byte = 0
                        method = MethodCache.resolve(
                                (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(),
                                57 - View.getDefaultSize(0, 0),
                                (ViewConfiguration.getLongPressTimeout() shr 16) + 3572,
                                -165556530, false, decodeName(seed, seed, (seed - 1).toByte()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // A positive shift rotates the buffer left: "abcde" with shift 2 becomes "cdeab". A
            // shift above length makes arraycopy throw.
            if (shift > 0) {
                state.shift = shift
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, chars, 0, length - state.shift)
            }

            // Reversal runs after rotation, so "cdeab" ends up as "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    // Advances state.index
                    try {
                        val args = arrayOf<Any?>(state, state)
                        var method = MethodCache.getCached(470427367)
                        if (method == null) {
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val seed: Byte = 0
                            method = MethodCache.resolve(
                                    (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar(),
                                    58 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                                    3572 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                                    -165556530, false, decodeName(seed, seed, (seed - 1).toByte()),
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = reversed
            }
            // The single slot of out receives the finished string; getLocation reads it from
            // provider[0].
            out[0] = String(chars)
        }

        // Builds a method name from nameBytes; each byte becomes one char with a zero high byte.
        private fun decodeName(first: Byte, second: Byte, third: Byte): String {
            // The result has first * 3 + 1 bytes; the first byte is second * 3 + 73, and each
            // later byte subtracts the next nameBytes entry, read from index third + 5 upward.
            var position = third + 4
            var value = second * 3 + 73
            val last = first * 3
            val source = nameBytes
            val result = ByteArray(last + 1)
            var index = 0
            if (source == null) {
                value += -last
            }
            while (true) {
                position++
                result[index] = value.toByte()
                // With first equal to 0 it returns after one byte, before nameBytes is ever read.
                if (index == last) {
                    return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                }
                index++
                value += -source!![position]
            }
        }
    }
}
