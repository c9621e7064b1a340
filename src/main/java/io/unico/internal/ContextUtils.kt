/*
 * Top-level helpers for Android contexts: a locale-overriding context wrapper, density-based dp/px
 * conversions, Base64 decoding, a regex match shortcut, and text cleanup. cleanText decodes Base64
 * to UTF-8 and strips a prefix and suffix that decodeChars builds at run time. decodeChars reads
 * chars from charTable and passes each through methods that MethodCache resolves, loading a method
 * whenever lookup returns nothing. decodeWithKey builds the name argument for those loads from
 * keyBytes.
 */
package io.unico.internal

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PointF
import android.text.TextUtils
import android.util.Base64
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method
import java.util.Locale

/**
 * Passed as the third long argument to the second per-char transform in decodeChars.
 */
private val magicSeed = -110322325463785121L
/**
 * Source of the encoded chars that decodeChars reads from index offset onward.
 */
private val charTable = CharArray(0)
/**
 * Values that decodeWithKey subtracts, one per output byte after the first.
 */
private val keyBytes = ByteArray(0)

/** Returns a context using [locale], or [context] itself when no locale is given. */
fun wrapWithLocale(context: Context, locale: Locale?): Context {
    if (locale == null) {
        return context
    }
    // Copies the current configuration, so setting the locale leaves the caller's resources
    // unchanged.
    val configuration = Configuration(context.resources.configuration)
    configuration.setLocale(locale)
    return context.createConfigurationContext(configuration)
}

fun dpToPx(dp: Float, context: Context): Float {
    return context.resources.displayMetrics.density * dp
}

fun intDpToPx(dp: Int, context: Context): Float {
    return context.resources.displayMetrics.density * dp
}

/**
 * Truncates toward zero, e.g. 3 dp at density 2.625 gives 7.875 and returns 7.
 */
fun dpToPxInt(dp: Int, context: Context): Int {
    return intDpToPx(dp, context).toInt()
}

/**
 * Inverse of the dp conversions, e.g. 8 px at density 2.0 gives 4.0 dp.
 */
fun pxToDp(px: Int, context: Context): Float {
    return px / context.resources.displayMetrics.density
}

private fun decodeBase64Utf8(s: String): String {
    return String(decodeBase64(s), Charsets.UTF_8)
}

fun decodeBase64(s: String): ByteArray {
    return Base64.decode(s, Base64.DEFAULT)
}

fun cleanText(s: String): String {
    // The spread array is empty, so trimEnd gets an empty set of chars to strip.
    val trimmed = decodeBase64Utf8(s).trimEnd(*charArrayOf())
    val prefix = arrayOfNulls<Any>(1)
    decodeChars(
        MotionEvent.axisFromString("") + 1,
        TextUtils.indexOf("", '0') + 28,
        (56338 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar(),
        prefix
    )
    val length = PointF.length(0.0f, 0.0f)
    val suffix = arrayOfNulls<Any>(1)
    decodeChars(
        27 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
        (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 25,
        ((ViewConfiguration.getLongPressTimeout() shr 16) + 22985).toChar(),
        suffix
    )
    // removeSurrounding strips only when the text both starts with the prefix and ends with the
    // suffix; otherwise it returns the text unchanged.
    return trimmed.removeSurrounding((prefix[0] as String).intern(), (suffix[0] as String).intern())
}

fun regexMatches(regex: Regex, sequence: CharSequence): Boolean {
    return regex.matches(sequence)
}

/** Decodes [length] chars of [charTable] from [offset] through reflectively resolved transforms into out[0]. */
private fun decodeChars(offset: Int, length: Int, key: Char, out: Array<Any?>) {
    // The counter is a shared object because the advance method receives it as both arguments and
    // is what moves index forward; without that the loop never ends.
    val counter = IndexHolder()
    val values = LongArray(length)
    counter.index = 0
    while (counter.index < length) {
        val position = counter.index
        val encoded = charTable[offset + position]
        val expanded: Long
        try {
            // Each transform is first looked up by its id and loaded only on a miss.
            var transform = MethodCache.lookup(-636698017)
            if (transform == null) {
                transform = MethodCache.load(
                    2883 - View.resolveSizeAndState(0, 0, 0),
                    (5486 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                    MotionEvent.axisFromString("") + 37,
                    -1846833885,
                    false,
                    decodeWithKey(0, 0, 0),
                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                )
            }
            // Expands the encoded char's code into a long.
            expanded = (transform as Method).invoke(null, encoded.code) as Long
        } catch (e: Throwable) {
            // Reflective calls wrap thrown errors, so the cause is rethrown when there is one.
            throw e.cause ?: e
        }
        val decoded: Long
        try {
            var transform = MethodCache.lookup(1910872878)
            if (transform == null) {
                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                transform = MethodCache.load(
                    (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 1900,
                    (Color.green(0) + 5221).toChar(),
                    android.os.Process.getGidForName("") + 72,
                    973263954,
                    false,
                    decodeWithKey(0, 0, 1),
                    arrayOf<Class<*>>(
                        Long::class.javaPrimitiveType!!,
                        Long::class.javaPrimitiveType!!,
                        Long::class.javaPrimitiveType!!,
                        Int::class.javaPrimitiveType!!
                    )
                )
            }
            // Combines the expanded value with its position, magicSeed and key, so the result
            // depends on where the char sits.
            decoded = (transform as Method).invoke(null, expanded, position.toLong(), magicSeed, key.code) as Long
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        values[position] = decoded
        try {
            var advance = MethodCache.lookup(-1584759742)
            if (advance == null) {
                val asFloat = TypedValue.complexToFloat(0)
                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                advance = MethodCache.load(
                    2685 - Color.green(0),
                    (if (asFloat > 0.0f) 1 else if (asFloat == 0.0f) 0 else -1).toChar(),
                    40 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                    -361942210,
                    false,
                    decodeWithKey(0, 0, 2),
                    arrayOf<Class<*>>(Any::class.java, Any::class.java)
                )
            }
            (advance as Method).invoke(null, counter, counter)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }
    // The second pass narrows each stored long to an int and then a char, keeping only its low 16
    // bits.
    val chars = CharArray(length)
    counter.index = 0
    while (counter.index < length) {
        chars[counter.index] = values[counter.index].toInt().toChar()
        try {
            var advance = MethodCache.lookup(-1584759742)
            if (advance == null) {
                val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                advance = MethodCache.load(
                    (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) + 2684,
                    (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
                    40 - Color.red(0),
                    -361942210,
                    false,
                    decodeWithKey(0, 0, 2),
                    arrayOf<Class<*>>(Any::class.java, Any::class.java)
                )
            }
            (advance as Method).invoke(null, counter, counter)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }
    // The result leaves through out[0] for the caller to cast to String.
    out[0] = String(chars)
}

private fun decodeWithKey(b: Byte, b1: Byte, b2: Byte): String {
    var j = 4 - b1 * 3
    var chr = 99 - b2
    // With b = 0 the size is 1, so the loop returns after writing one byte and never reads
    // keyBytes.
    val size = b * 3 + 1
    val out1 = ByteArray(size)
    var i = 0
    while (true) {
        // First byte is 99 - b2, e.g. 99, 98 and 97 for the b2 values 0, 1 and 2 used above.
        out1[i] = chr.toByte()
        if (++i == size) {
            return String(out1, Charsets.ISO_8859_1)
        }
        // For longer outputs, j starts at 4 - b1 * 3 and each later byte is the previous one minus
        // keyBytes[j].
        val dByte = keyBytes[j]
        j++
        chr += -dByte
    }
}
