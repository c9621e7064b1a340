/*
 * Registers provider singletons in the isHapticFeedbackEnabled registry and builds three aggregate
 * objects from what that registry resolves. registration returns a setHapticFeedbackEnabled
 * wrapping registerAll, which registers twenty class-to-provider pairs. structureOf, contentOf and
 * performOf each call a builder that resolves its required types in order and throws
 * NotImplementedError naming the first missing type, followed by a suffix string. That suffix is
 * decoded from a char table and seed loaded once in init, through methods found reflectively via
 * onSystemChangedTypeCameraTimeoutFaceInference; nameOf supplies some of those method names.
 */
package io.unico.sdk.capture

import android.content.Context
import java.lang.reflect.Method
import java.nio.ByteBuffer
import kotlin.NotImplementedError

object hasOnClickListeners {
    /**
     * Read only by nameOf, which subtracts successive bytes from a running value once it has
     * emitted its first byte.
     */
    private val nameBytes: ByteArray? = byteArrayOf()
    /**
     * Filled by loadCharTable during init; decodeChars dereferences it with !!, so it relies on
     * init having run first.
     */
    private var charTable: CharArray? = null
    /**
     * Passed as the third argument to the per-character decode call, so every decoded string
     * depends on it.
     */
    private var seedLong: Long = 0L

    /**
     * Runs once, on first access to the object, so every public entry point sees a loaded table
     * and seed.
     */
    init {
        loadCharTable()
    }

    /**
     * The listeners argument is ignored, and each call builds a new onProvideVirtualStructure.
     */
    @JvmStatic
    fun structureOf(listeners: hasOnClickListeners) : onProvideVirtualStructure {
        return buildStructure()
    }

    @JvmStatic
    fun contentOf(listeners: hasOnClickListeners) : onReceiveContent {
        return buildReceive()
    }

    @JvmStatic
    fun performOf(listeners: hasOnClickListeners) : performReceiveContent {
        return buildPerform()
    }

    /**
     * Both arguments are ignored; the registrations run only when the returned lambda is invoked,
     * not when registration itself is called.
     */
    @JvmStatic
    fun registration(context: Context, argument: String?): setHapticFeedbackEnabled {
        return setHapticFeedbackEnabled { registerAll() }
    }

    /**
     * The keys are the KClass objects the builders later pass to resolve, and each value is a
     * provider's shared INSTANCE.
     */
    private fun registerAll() {
        isHapticFeedbackEnabled.register(getAccessibilityPaneTitle::class, BioListenerProvider.INSTANCE)
        isHapticFeedbackEnabled.register(setOnTouchListener::class, TouchListenerProvider.INSTANCE)
        isHapticFeedbackEnabled.register(setOnHoverListener::class, HoverListenerFactory.INSTANCE)
        isHapticFeedbackEnabled.register(setRevealOnFocusHint::class, CameraListenerFactory.INSTANCE)
        isHapticFeedbackEnabled.register(clearFocus::class, FocusHandleFactoryLambda.INSTANCE)
        isHapticFeedbackEnabled.register(getRevealOnFocusHint::class, SessionHintLambda.INSTANCE)
        isHapticFeedbackEnabled.register(setOnDragListener::class, DragListenerFactory.INSTANCE)
        isHapticFeedbackEnabled.register(hasFocusable::class, FocusableProviderLambda.INSTANCE)
        isHapticFeedbackEnabled.register(setAccessibilityPaneTitle::class, AccessibilityPaneTitleProvider.INSTANCE)
        isHapticFeedbackEnabled.register(requestRectangleOnScreen::class, RectangleProvider.INSTANCE)
        isHapticFeedbackEnabled.register(onInitializeAccessibilityEvent::class, AccessibilityEventInitProvider.INSTANCE)
        isHapticFeedbackEnabled.register(sendAccessibilityEventUnchecked::class, CredentialWrapperFactory.INSTANCE)
        isHapticFeedbackEnabled.register(hasExplicitFocusable::class, ResolveClassFunction.INSTANCE)
        isHapticFeedbackEnabled.register(sendAccessibilityEvent::class, AccessibilityEventProvider.INSTANCE)
        isHapticFeedbackEnabled.register(onInitializeAccessibilityNodeInfo::class, NodeInfoProvider.INSTANCE)
        isHapticFeedbackEnabled.register(hasFocus::class, FocusFactory.INSTANCE)
        isHapticFeedbackEnabled.register(onPopulateAccessibilityEvent::class, AccessibilityEventFactory.INSTANCE)
        isHapticFeedbackEnabled.register(setContentCaptureSession::class, ContentCaptureSessionFactory.INSTANCE)
        isHapticFeedbackEnabled.register(setImportantForContentCapture::class, ContentCaptureFactory.INSTANCE)
        isHapticFeedbackEnabled.register(announceForAccessibility::class, ServiceFactoryLambda.INSTANCE)
    }

    // Decodes `length` characters of the packed table, starting at `charIndex`, into out[0].
    private fun decodeChars(charIndex: Int, multiplier: Char, length: Int, out: Array<Any?>)
    {
        // cursor.index drives both loops and changes only through the reflective call taking
        // (cursor, cursor), so each loop ends only if that call advances it.
        val cursor = maskClose()
        val decoded = LongArray(length)
        cursor.index = 0
        while (cursor.index < length) {
            val index = cursor.index
            // With the callers' arguments (102, length 28), this reads table entries 102 through
            // 129, well inside the 1450-entry table.
            val char = charTable!![charIndex + index]
            val code = try {
                // A Method is looked up by its integer key and loaded on a miss, then invoked
                // statically with a null receiver.
                var method = onSystemChangedTypeCameraTimeoutFaceInference.cached(-1810219144)
                if (method == null) {
                    method = onSystemChangedTypeCameraTimeoutFaceInference.load(0.toChar(), 49, 6171, 2117195601,
                        false, "", arrayOf<Class<*>>(Int::class.javaPrimitiveType!!))
                }
                (method as Method).invoke(null, char.code) as Long
            } catch (e: Throwable) {
                // Rethrows the underlying cause instead of the reflection wrapper, or the original
                // throwable when it has no cause.
                throw e.cause ?: e
            }
            val value = try {
                // Combines the char's code, its position, the seed and the multiplier into the
                // decoded value.
                var method = onSystemChangedTypeCameraTimeoutFaceInference.cached(-695301508)
                if (method == null) {
                    method = onSystemChangedTypeCameraTimeoutFaceInference.load(12150.toChar(), 57, 4191, 1017471573,
                        false, nameOf(1, 0, 0),
                        arrayOf<Class<*>>(Long::class.javaPrimitiveType!!, Long::class.javaPrimitiveType!!,
                            Long::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!))
                }
                (method as Method).invoke(null, code, index.toLong(), seedLong, multiplier.code) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Results are kept as Long until the second pass narrows them.
            decoded[index] = value
            try {
                var method = onSystemChangedTypeCameraTimeoutFaceInference.cached(-1205485504)
                if (method == null) {
                    method = onSystemChangedTypeCameraTimeoutFaceInference.load(0.toChar(), 42, 5042, 1376659561,
                        false, nameOf(0, 0, 0), arrayOf<Class<*>>(Any::class.java, Any::class.java))
                }
                (method as Method).invoke(null, cursor, cursor)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Each value is narrowed to Int and then to Char, which keeps only the low 16 bits; for
        // example, 65601 (0x10041) becomes 65.
        val charArray = CharArray(length)
        // Reset because the first loop left the index at length.
        cursor.index = 0
        while (cursor.index < length) {
            charArray[cursor.index] = decoded[cursor.index].toInt().toChar()
            try {
                var method = onSystemChangedTypeCameraTimeoutFaceInference.cached(-1205485504)
                if (method == null) {
                    method = onSystemChangedTypeCameraTimeoutFaceInference.load(0.toChar(), 42, 5042, 1376659561,
                        false, nameOf(0, 0, 0), arrayOf<Class<*>>(Any::class.java, Any::class.java))
                }
                (method as Method).invoke(null, cursor, cursor)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // The result goes back through out[0], which callers read and cast to String.
        out[0] = String(charArray)
    }

    private fun buildReceive(): onReceiveContent {
        val out = arrayOfNulls<Any>(1)
        decodeChars(102, 50195.toChar(), 28, out)
        // Interned, so every builder gets the same String instance for the identical suffix.
        val suffix = (out[0] as String).intern()
        // Types are resolved in this order, and the first missing one throws before the rest are
        // looked up; a registered value of the wrong type fails the cast with ClassCastException.
        val hint = (isHapticFeedbackEnabled.resolve(getRevealOnFocusHint::class)
            ?: throw NotImplementedError(getRevealOnFocusHint::class.simpleName + suffix)) as getRevealOnFocusHint
        val hoverListener = (isHapticFeedbackEnabled.resolve(setOnHoverListener::class)
            ?: throw NotImplementedError(setOnHoverListener::class.simpleName + suffix)) as setOnHoverListener
        val dragListener = (isHapticFeedbackEnabled.resolve(setOnDragListener::class)
            ?: throw NotImplementedError(setOnDragListener::class.simpleName + suffix)) as setOnDragListener
        val touchListener = (isHapticFeedbackEnabled.resolve(setOnTouchListener::class)
            ?: throw NotImplementedError(setOnTouchListener::class.simpleName + suffix)) as setOnTouchListener
        val focus = (isHapticFeedbackEnabled.resolve(clearFocus::class)
            ?: throw NotImplementedError(clearFocus::class.simpleName + suffix)) as clearFocus
        return onReceiveContent(hint, hoverListener, dragListener, touchListener, focus)
    }

    /**
     * Unlike the other two builders, this one decodes the suffix only on the failure path.
     */
    private fun buildStructure(): onProvideVirtualStructure {
        val hint = isHapticFeedbackEnabled.resolve(setRevealOnFocusHint::class)
        if (hint == null) {
            val simpleName = setRevealOnFocusHint::class.simpleName
            val out = arrayOfNulls<Any>(1)
            decodeChars(102, 50195.toChar(), 28, out)
            throw NotImplementedError(simpleName + (out[0] as String).intern())
        }
        return onProvideVirtualStructure(hint as setRevealOnFocusHint)
    }

    /**
     * This builder resolves eight types, each required, in the order of the constructor's
     * arguments.
     */
    private fun buildPerform(): performReceiveContent {
        val out = arrayOfNulls<Any>(1)
        decodeChars(102, 50195.toChar(), 28, out)
        val suffix = (out[0] as String).intern()
        val paneTitleSetter = (isHapticFeedbackEnabled.resolve(setAccessibilityPaneTitle::class)
            ?: throw NotImplementedError(setAccessibilityPaneTitle::class.simpleName + suffix)) as setAccessibilityPaneTitle
        val nextFocus = (isHapticFeedbackEnabled.resolve(setNextFocusRightId::class)
            ?: throw NotImplementedError(setNextFocusRightId::class.simpleName + suffix)) as setNextFocusRightId
        val focusable = (isHapticFeedbackEnabled.resolve(hasFocusable::class)
            ?: throw NotImplementedError(hasFocusable::class.simpleName + suffix)) as hasFocusable
        val paneTitleGetter = (isHapticFeedbackEnabled.resolve(getAccessibilityPaneTitle::class)
            ?: throw NotImplementedError(getAccessibilityPaneTitle::class.simpleName + suffix)) as getAccessibilityPaneTitle
        val focusedByDefault = (isHapticFeedbackEnabled.resolve(isFocusedByDefault::class)
            ?: throw NotImplementedError(isFocusedByDefault::class.simpleName + suffix)) as isFocusedByDefault
        val autofillStructure = (isHapticFeedbackEnabled.resolve(dispatchProvideAutofillStructure::class)
            ?: throw NotImplementedError(dispatchProvideAutofillStructure::class.simpleName + suffix)) as dispatchProvideAutofillStructure
        val populateEvent = (isHapticFeedbackEnabled.resolve(onPopulateAccessibilityEvent::class)
            ?: throw NotImplementedError(onPopulateAccessibilityEvent::class.simpleName + suffix)) as onPopulateAccessibilityEvent
        val fadingEdge = (isHapticFeedbackEnabled.resolve(setFadingEdgeLength::class)
            ?: throw NotImplementedError(setFadingEdgeLength::class.simpleName + suffix)) as setFadingEdgeLength
        return performReceiveContent(paneTitleSetter, nextFocus, focusable, paneTitleGetter, focusedByDefault,
            autofillStructure, populateEvent, fadingEdge)
    }

    /**
     * The bytes are read as big-endian UTF-16 chars, two bytes per char, so 1450 chars need 2900
     * bytes, or get throws BufferUnderflowException.
     */
    private fun loadCharTable() {
        val table = CharArray(1450)
        ByteBuffer.wrap(""
            .toByteArray(Charsets.ISO_8859_1)).asCharBuffer().get(table, 0, 1450)
        charTable = table
        // Set after the table, so both are ready before any decodeChars call.
        seedLong = 2338910066011871625L
    }

    // Builds the name of a reflectively loaded method from the packed name bytes.
    private fun nameOf(start: Short, half: Short, step: Int): String {
        var index = 4 - step * 3
        var value = 116 - start
        val source = nameBytes
        val doubled = half * 2
        // The result length is 1 - 2*half, and the loop returns after writing index 0 - 2*half.
        val result = ByteArray(1 - doubled)
        val last = 0 - doubled
        var position = -1
        // With no source, the start value becomes index minus value and the read index moves up by
        // one.
        if (source == null) {
            value = index + -value
            index++
            position = -1
        }
        while (true) {
            position++
            result[position] = value.toByte()
            if (position == last) {
                return String(result, Charsets.ISO_8859_1)
            }
            // Each later byte equals the previous one minus the next source byte, read from index
            // 4 onward in the traced case.
            value += -source!![index]
            index++
        }
    }
}
