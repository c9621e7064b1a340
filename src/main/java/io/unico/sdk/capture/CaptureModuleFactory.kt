/*
 * Builds a bundle of six capture services that must already be registered with ServiceLocator, and
 * fails fast when any is absent. The object serves as a no-argument function. invoke delegates to
 * createCaptureModule. That method decodes an error-message suffix from a packed character table
 * through decode, then resolves each service in turn. decode gets its per-character arithmetic
 * from reflected Methods fetched through MethodCache. The init block must fill keyBytes and
 * encodedChars before any decoding runs, because decode and decodeString read that shared state.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import java.nio.ByteBuffer
import kotlin.jvm.internal.Lambda

/**
 * Extends Lambda with arity 0 and implements Function0, so callers can pass the singleton wherever
 * a () -> CaptureModuleParts is expected.
 */
internal object CaptureModuleFactory : Lambda<CaptureModuleParts>(0), Function0<CaptureModuleParts> {
    private var keyBytes: ByteArray? = null
    private var keySeed: Int = 0
    private var decodeKey: Long = 0L
    /**
     * This packed table is read by decode at offset + index. It stays null until initEncodedChars
     * runs in init.
     */
    private var encodedChars: CharArray? = null

    // Counters whose parity guards branches that are never taken
    private var decodeCounter: Int = 0
    private var decodeState: Int = 0
    private var initState: Int = 0
    private var initCounter: Int = 0
    private var invokeState: Int = 0
    private var invokeCounter: Int = 0

    /**
     * The key bytes are set first, then the counters, then the table. With initCounter set to 1,
     * step is 76, which is even, so the throw below is skipped.
     */
    init {
        initKeyBytes()
        decodeCounter = 0
        decodeState = 1
        initState = 0
        initCounter = 1
        invokeState = 0
        invokeCounter = 1
        initEncodedChars()
        val step = initCounter + 75
        initState = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * With invokeCounter at 1, step is 108, so parity is 0. The freshly built module is returned,
     * and each call creates a new bundle.
     */
    override fun invoke(): CaptureModuleParts {
        val step = invokeCounter + 107
        invokeState = step % 128
        val parity = step % 2
        val module = createCaptureModule()
        if (parity != 0) {
            throw ArithmeticException("/ by zero")
        }
        return module
    }

    /**
     * The platform calls below return zero for these arguments. decode therefore reads 28
     * characters from offset 91 with key char code 27265.
     */
    fun createCaptureModule(): CaptureModuleParts {
        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val decoded = arrayOfNulls<Any>(1)
        decode(
            91 - packedPosition.compareTo(0L),
            (27265 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)).toChar(),
            Gravity.getAbsoluteGravity(0, 0) + 28,
            decoded
        )
        val messageSuffix = (decoded[0] as String).intern()

        // Services are resolved in a fixed order, and the first missing one throws. The error
        // message joins the interface's simple name with the decoded suffix.
        val gateway = ServiceLocator.resolve(CaptureGateway::class)
            ?: throw NotImplementedError(CaptureGateway::class.simpleName + messageSuffix)

        val dataSource = ServiceLocator.resolve(CaptureDataSource::class)
            ?: throw NotImplementedError(CaptureDataSource::class.simpleName + messageSuffix)

        val configProvider = ServiceLocator.resolve(CaptureConfigProvider::class)
            ?: throw NotImplementedError(CaptureConfigProvider::class.simpleName + messageSuffix)

        val configStore = ServiceLocator.resolve(CaptureConfigStore::class)
            ?: throw NotImplementedError(CaptureConfigStore::class.simpleName + messageSuffix)

        val stateHolder = ServiceLocator.resolve(CaptureStateHolder::class)
            ?: throw NotImplementedError(CaptureStateHolder::class.simpleName + messageSuffix)

        val modeController = ServiceLocator.resolve(CaptureModeController::class)
            ?: throw NotImplementedError(CaptureModeController::class.simpleName + messageSuffix)

        // The constructor argument order must match CaptureModuleParts' parameter order, since all
        // six are distinct interface types passed positionally.
        return CaptureModuleParts(
            gateway as CaptureGateway,
            dataSource as CaptureDataSource,
            configProvider as CaptureConfigProvider,
            configStore as CaptureConfigStore,
            stateHolder as CaptureStateHolder,
            modeController as CaptureModeController,
        )
    }

    // Decodes length characters of the packed table starting at offset into out[0]
    private fun decode(offset: Int, key: Char, length: Int, out: Array<Any?>) {
        // cursor.position is the only loop index. Each pass relies on the reflected advance method
        // to move it forward, and the loop cannot end without that.
        val cursor = DecodeCursor()
        val values = LongArray(length)
        cursor.position = 0
        decodeState = (decodeCounter + 31) % 128
        try {
            while (cursor.position < length) {
                decodeState = (decodeCounter + 103) % 128
                val index = cursor.position
                // offset + index must stay within encodedChars, so offset + length may not exceed
                // the table size set in initEncodedChars.
                val encoded = encodedChars!![offset + index]

                // Each Method is first looked up by numeric id. Only on a null result is it
                // resolved with the listed parameter types. A static Method is invoked, so null is
                // passed as the receiver.
                var charMethod = MethodCache.cached(-1810219144)
                if (charMethod == null) {
                    charMethod = MethodCache.resolve(
                        View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                        49 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                        View.resolveSize(0, 0) + 6171,
                        2117195601, false, "",
                        arrayOf<Class<*>>(Int::class.java)
                    )
                }
                val charValue = (charMethod as Method).invoke(null, encoded.code) as Long

                var mixMethod = MethodCache.cached(-695301508)
                if (mixMethod == null) {
                    val groupPosition = ExpandableListView.getPackedPositionForGroup(0)
                    mixMethod = MethodCache.resolve(
                        ((KeyEvent.getMaxKeyCode() shr 16) + 12150).toChar(),
                        groupPosition.compareTo(0L) + 57,
                        Color.red(0) + 4191,
                        1017471573, false, decodeString(0, -1, 1),
                        arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                    )
                }
                // This combines the char's code-derived value with its position, decodeKey and the
                // caller's key, so equal encoded chars at different positions can produce
                // different outputs.
                values[index] = (mixMethod as Method).invoke(null, charValue, index.toLong(), decodeKey, key.code) as Long

                var advanceMethod = MethodCache.cached(-1205485504)
                if (advanceMethod == null) {
                    val uptime = SystemClock.uptimeMillis()
                    advanceMethod = MethodCache.resolve(
                        (uptime.compareTo(0L) - 1).toChar(),
                        (KeyEvent.getMaxKeyCode() shr 16) + 42,
                        5042 - View.combineMeasuredStates(0, 0),
                        1376659561, false, decodeString(0, -1, 0),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (advanceMethod as Method).invoke(null, cursor, cursor)
            }

            // In the second pass each Long is narrowed to its low 16 bits to form one char. This
            // reuses the same cursor after resetting it to 0.
            val chars = CharArray(length)
            cursor.position = 0
            while (cursor.position < length) {
                val step = decodeState + 49
                decodeCounter = step % 128
                chars[cursor.position] = values[cursor.position].toInt().toChar()

                var advanceMethod = MethodCache.cached(-1205485504)
                if (advanceMethod == null) {
                    // Both branches resolve the same id and parameter types. The step parity only
                    // changes how the char, int and int arguments are computed.
                    advanceMethod = if (step % 2 != 0) {
                        val uptime = SystemClock.uptimeMillis()
                        MethodCache.resolve(
                            (1 - uptime.compareTo(0L)).toChar(),
                            42 - (ViewConfiguration.getTouchSlop() shr 8),
                            5042 - (ViewConfiguration.getTouchSlop() shr 8),
                            1376659561, false, decodeString(0, -1, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    } else {
                        MethodCache.resolve(
                            KeyEvent.keyCodeFromString("").toChar(),
                            41 - TextUtils.indexOf("", '0', 0),
                            TextUtils.indexOf("", '0') + 5043,
                            1376659561, false, decodeString(0, -1, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                }
                (advanceMethod as Method).invoke(null, cursor, cursor)
                if (step % 2 != 0) {
                    throw NullPointerException()
                }
            }
            // The result is returned through out[0] rather than a return value, and the caller
            // casts it to String.
            out[0] = String(chars)
        } catch (e: Throwable) {
            // Method.invoke wraps failures in InvocationTargetException, so the cause is rethrown
            // when there is one, surfacing the underlying error.
            throw e.cause ?: e
        }
    }

    private fun initEncodedChars() {
        val chars = CharArray(581)
        ByteBuffer.wrap("".toByteArray(Charsets.ISO_8859_1)).asCharBuffer().get(chars, 0, 581)
        encodedChars = chars
        // This key is shared by every decode call.
        decodeKey = 759046954957066352L
    }

    private fun decodeString(
        len: Short, startTemp: Int, iTemp: Byte
    ): String {
        var temp = startTemp + 4
        var iTemp1 = 116 - iTemp
        // len counts groups of three bytes. res holds one more byte than length, so len 0 yields a
        // single-character string without reading source.
        val length = len * 3
        val source = keyBytes
        val res = ByteArray(length + 1)

        if (source == null) {
            iTemp1 = temp + iTemp1
        }

        var count = 0
        while (true) {
            res[count] = iTemp1.toByte()
            temp++
            if (count == length) {
                // Each byte becomes one char with a zero high byte
                return String(CharArray(res.size) { (res[it].toInt() and 0xFF).toChar() })
            }
            // Each following byte adds the next source byte to the running value. This needs
            // keyBytes to be non-null and to have at least startTemp + 5 + length entries.
            iTemp1 += source!![temp]
            count++
        }
    }

    /**
     * This must run before initEncodedChars and any decodeString call, which is why init calls it
     * first.
     */
    private fun initKeyBytes() {
        keyBytes = byteArrayOf()
        keySeed = 83
    }
}
