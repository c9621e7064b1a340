/*
 * Assembles a CaptureFlow for one capture session by resolving most collaborators from
 * ServiceLocator or ModuleLocator and combining them with a few locally built parts. SessionHost
 * keeps four lazily created holders, so the same SurfaceRedrawHandler and TextStore are shared by
 * build and its helper factories. The companion's dispatch builds one of two broadcaster types
 * from mixed integer arguments, and its decode turns a slice of a shared character table into text
 * through methods fetched from MethodCache. That text is appended to the NotImplementedError
 * message raised when a lookup returns null. TextStoreFactory supplies the TextStore, backed by a
 * SharedPreferences file whose name its own decode produces.
 */
package io.unico.sdk.capture

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import kotlinx.coroutines.Dispatchers
import java.lang.reflect.Method
import java.nio.ByteBuffer

/**
 * Holds the inputs for one session; build may be called more than once, and each call resolves
 * every dependency again while the lazy holders below are reused.
 */
class SessionHost(
    private val context: Context,
    private val session: SessionConfig,
    private val resumeOptions: ResumeOptions?,
    private val screenCaptureRegistry: ScreenCaptureRegistry
) {
    /**
     * Built on the first mainLooper() call and cached for the life of this host; both
     * createStickyRemover and the second branch of dispatch read it as a MinimumHeightSource, so
     * they share one instance.
     */
    private val mainLooperLazy: Lazy<MainLooperHolder> = lazy {
        MainLooperHolder(
            CrossUidClassLoaderSource(
                GestureExclusionArea(context),
                LayoutDirectionSetter(),
                screenCaptureRegistry.forContext(context)
            )
        )
    }
    /**
     * Wraps a ContextDrawableSource over the host context; only createAsyncRemover reads it,
     * through mainExecutor(), where it is cast to Broadcaster.
     */
    private val mainExecutorLazy: Lazy<MainExecutorHolder> = lazy {
        MainExecutorHolder(ContextDrawableSource(context))
    }
    /**
     * A single SurfaceRedrawHandler per host: build, createStickyRemover and createAsyncRemover
     * each reach it through surfaceRedraw() and cast it to PauseHandler, so one flow gets one
     * handler in three places.
     */
    private val surfaceRedrawLazy: Lazy<SurfaceRedrawHandler> = lazy { SurfaceRedrawHandler() }
    /**
     * lazy accepts any () -> TextStore, and TextStoreFactory is one, so the SharedPreferences file
     * is opened only on the first textStore() call; later calls return that same store.
     */
    private val textStoreLazy: Lazy<TextStore> = lazy(TextStoreFactory(this))

    /**
     * Returns the cached holder, creating it on first use; the counter updates beside it wrap
     * modulo 128 and do not change the result, e.g. accessStepB 1 gives accessStepA (1 + 17) % 128
     * = 18.
     */
    private fun mainLooper(): MainLooperHolder {
        var step = accessStepB + 17
        accessStepA = step % 128
        val value = mainLooperLazy.value
        step = accessStepB + 105
        accessStepA = step % 128
        return value
    }

    /**
     * Hands back the MainExecutorHolder held by mainExecutorLazy, creating it on the first call.
     */
    private fun mainExecutor(): MainExecutorHolder {
        var step = accessStepA + 85
        accessStepB = step % 128
        if (step % 2 == 0) {
            mainExecutorLazy.value
            throw NullPointerException()
        }
        val value = mainExecutorLazy.value
        step = accessStepB + 43
        accessStepA = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return value
    }

    private fun surfaceRedraw(): SurfaceRedrawHandler {
        var step = accessStepA + 17
        accessStepB = step % 128
        val value: SurfaceRedrawHandler
        if (step % 2 == 0) {
            value = surfaceRedrawLazy.value
            32 / 0
        } else {
            value = surfaceRedrawLazy.value
        }
        step = accessStepB + 95
        accessStepA = step % 128
        if (step % 2 != 0) {
            19 / 0
        }
        return value
    }

    /**
     * Gives the shared TextStore; build calls it twice and casts both results to WallpaperClearer,
     * so rendererClearer and renderModeClearer are the same object.
     */
    private fun textStore(): TextStore {
        var step = accessStepA + 59
        accessStepB = step % 128
        val value = textStoreLazy.value
        step = accessStepB + 71
        accessStepA = step % 128
        return value
    }

    /**
     * Resolves and wires every collaborator in a fixed order, starting with the bootstrap and the
     * configurator and ending with one DefaultCaptureFlow; any missing dependency aborts the whole
     * build with NotImplementedError before the flow is built.
     */
    fun build(): CaptureFlow {
        // The decode inputs come from platform values: a positive zoom-controls timeout makes
        // compareTo return 1, so the offset is 87; Color.green(0) is 0; a scroll bar size below
        // 256 shifts to 0, giving length 28. The same offset and length are used in both branches
        // of dispatch.
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        val messageOffset = 88 - zoomControlsTimeout.compareTo(0L)
        val messageKey = Color.green(0).toChar()
        val messageLength = 28 - (ViewConfiguration.getScrollBarSize() shr 8)
        val decoded = arrayOfNulls<Any>(1)
        decode(messageOffset, messageKey, messageLength, decoded)
        // intern() keeps one shared String for this suffix, which every failed lookup below
        // appends to the simple class name.
        val missingSuffix = (decoded[0] as String).intern()

        // Runs on every build, ahead of every locator lookup in this method.
        LocatorBootstrap.initialize()

        // Every lookup follows this shape: a null result becomes NotImplementedError naming the
        // missing type, and a result of the wrong type fails the `as` cast with
        // ClassCastException.
        val configurator = (ServiceLocator.resolve(SessionConfigurator::class)
            ?: throw NotImplementedError(SessionConfigurator::class.simpleName + missingSuffix)) as SessionConfigurator
        // The session config is handed to the configurator before any other service is resolved or
        // built.
        configurator.configure(session)

        // dispatch reads this array's first element as the SessionHost in its second branch, which
        // is how that branch reaches mainLooper().
        val hostArgs = arrayOf<Any?>(this)
        val threadId = Process.myTid()
        // Each seed is multiplied in place with wrapping Int overflow, so the values passed to
        // dispatch change on every build and persist in the companion for all hosts.
        seedC *= 1031384966
        val userMixD = seedC
        seedB *= 982508044
        val userMixE = seedB
        seedA *= 525203839
        // Same argument sequence as userOrderedBroadcaster(); the selector and mixC differ by one
        // so their sum, which dispatch folds into its test, stays fixed at 1.
        val userBroadcaster = dispatch(1830165025, seedA, threadId, hostArgs, -1830165024, userMixD, userMixE) as UserOrderedBroadcaster

        // Both removers call surfaceRedraw() again, which returns the handler already cached for
        // this host.
        val stickyRemover = createStickyRemover()
        val asyncRemover = createAsyncRemover()

        seedE *= -554218736
        val stickyMixB = seedE
        seedD *= -257221977
        val stickyMixD = seedD
        // freeMemory and maxMemory are Long values truncated with toInt(), so values over
        // Int.MAX_VALUE keep only their low 32 bits.
        val freeMemory = Runtime.getRuntime().freeMemory().toInt()
        // Same argument sequence as stickyOrderedBroadcaster(); here selector and mixC cancel to
        // 0.
        val stickyBroadcaster = dispatch(
            -1713725144, Runtime.getRuntime().maxMemory().toInt(), stickyMixB,
            arrayOfNulls(0), 1713725144, stickyMixD, freeMemory
        ) as StickyOrderedBroadcaster

        val callingOrSelfEnforcer = (ServiceLocator.resolve(CallingOrSelfPermissionEnforcer::class)
            ?: throw NotImplementedError(CallingOrSelfPermissionEnforcer::class.simpleName + missingSuffix)) as CallingOrSelfPermissionEnforcer
        val revoker = (ServiceLocator.resolve(UriPermissionRevoker::class)
            ?: throw NotImplementedError(UriPermissionRevoker::class.simpleName + missingSuffix)) as UriPermissionRevoker
        val ownChecker = (ServiceLocator.resolve(OwnPermissionChecker::class)
            ?: throw NotImplementedError(OwnPermissionChecker::class.simpleName + missingSuffix)) as OwnPermissionChecker
        // RenderRequest bundles three permission services resolved just above, in the order its
        // constructor takes them.
        val renderRequest = RenderRequest(callingOrSelfEnforcer, revoker, ownChecker)

        // The handler later passed to DefaultCaptureFlow as PauseHandler, the same one the two
        // removers hold.
        val redrawHandler = surfaceRedraw()

        val stopper = (ServiceLocator.resolve(ServiceStopper::class)
            ?: throw NotImplementedError(ServiceStopper::class.simpleName + missingSuffix)) as ServiceStopper
        val callingChecker = (ServiceLocator.resolve(CallingPermissionChecker::class)
            ?: throw NotImplementedError(CallingPermissionChecker::class.simpleName + missingSuffix)) as CallingPermissionChecker
        val instrumentation = (ServiceLocator.resolve(InstrumentationStarter::class)
            ?: throw NotImplementedError(InstrumentationStarter::class.simpleName + missingSuffix)) as InstrumentationStarter
        val receiverRegistrar = (ServiceLocator.resolve(ReceiverRegistrar::class)
            ?: throw NotImplementedError(ReceiverRegistrar::class.simpleName + missingSuffix)) as ReceiverRegistrar

        // A TextStore that is not a WallpaperClearer fails here with ClassCastException.
        val rendererClearer = textStore() as WallpaperClearer
        val renderer = RendererSetter(rendererClearer)
        val renderModeClearer = textStore() as WallpaperClearer

        val isolatedBinder = (ServiceLocator.resolve(IsolatedServiceBinder::class)
            ?: throw NotImplementedError(IsolatedServiceBinder::class.simpleName + missingSuffix)) as IsolatedServiceBinder
        // A new empty list per build, so each RenderModeSource starts with no ApplicationInfoEntry
        // items.
        val entries = ArrayList<ApplicationInfoEntry>()
        val renderMode = RenderModeSource(renderModeClearer, isolatedBinder, entries)
        // May be null; it is passed to DefaultCaptureFlow unchanged.
        val options = resumeOptions

        val binder = (ServiceLocator.resolve(ServiceBinder::class)
            ?: throw NotImplementedError(ServiceBinder::class.simpleName + missingSuffix)) as ServiceBinder
        val uriPermissionsChecker = (ServiceLocator.resolve(UriPermissionsChecker::class)
            ?: throw NotImplementedError(UriPermissionsChecker::class.simpleName + missingSuffix)) as UriPermissionsChecker
        val uriPermissionChecker = (ServiceLocator.resolve(UriPermissionChecker::class)
            ?: throw NotImplementedError(UriPermissionChecker::class.simpleName + missingSuffix)) as UriPermissionChecker
        val granter = (ServiceLocator.resolve(UriPermissionGranter::class)
            ?: throw NotImplementedError(UriPermissionGranter::class.simpleName + missingSuffix)) as UriPermissionGranter

        // These lookups go through ModuleLocator rather than ServiceLocator, so their types must
        // be registered there; the failure message is the same.
        val retainedInstance = (ModuleLocator.resolve(RetainedInstance::class)
            ?: throw NotImplementedError(RetainedInstance::class.simpleName + missingSuffix)) as RetainedInstance
        val shortcuts = (ModuleLocator.resolve(KeyboardShortcutsProvider::class)
            ?: throw NotImplementedError(KeyboardShortcutsProvider::class.simpleName + missingSuffix)) as KeyboardShortcutsProvider
        val dragAndDrop = (ServiceLocator.resolve(DragAndDropPermissions::class)
            ?: throw NotImplementedError(DragAndDropPermissions::class.simpleName + missingSuffix)) as DragAndDropPermissions
        val boundsOffset = (ModuleLocator.resolve(HandwritingBoundsOffset::class)
            ?: throw NotImplementedError(HandwritingBoundsOffset::class.simpleName + missingSuffix)) as HandwritingBoundsOffset
        // KeyboardShortcutsProvider is looked up a second time for the Finalizer; whether it
        // equals shortcuts depends on what ModuleLocator returns on repeated calls.
        val finalizerShortcuts = (ModuleLocator.resolve(KeyboardShortcutsProvider::class)
            ?: throw NotImplementedError(KeyboardShortcutsProvider::class.simpleName + missingSuffix)) as KeyboardShortcutsProvider
        val focusTarget = (ModuleLocator.resolve(FocusRightTarget::class)
            ?: throw NotImplementedError(FocusRightTarget::class.simpleName + missingSuffix)) as FocusRightTarget
        // Finalizer takes the bounds offset, the second shortcuts provider and the focus target,
        // in that order.
        val finalizer = Finalizer(boundsOffset, finalizerShortcuts, focusTarget)
        val transform = (ModuleLocator.resolve(TransformSetter::class)
            ?: throw NotImplementedError(TransformSetter::class.simpleName + missingSuffix)) as TransformSetter

        val contentUriChecker = (ServiceLocator.resolve(ContentUriPermissionChecker::class)
            ?: throw NotImplementedError(ContentUriPermissionChecker::class.simpleName + missingSuffix)) as ContentUriPermissionChecker
        val unregistrar = (ServiceLocator.resolve(ReceiverUnregistrar::class)
            ?: throw NotImplementedError(ReceiverUnregistrar::class.simpleName + missingSuffix)) as ReceiverUnregistrar
        val uriEnforcer = (ServiceLocator.resolve(UriPermissionEnforcer::class)
            ?: throw NotImplementedError(UriPermissionEnforcer::class.simpleName + missingSuffix)) as UriPermissionEnforcer

        // Arguments are positional, so their order must match DefaultCaptureFlow's constructor;
        // several share broadcaster or permission-checker roles and would compile if swapped only
        // where their types coincide.
        return DefaultCaptureFlow(
            redrawHandler as PauseHandler,
            userBroadcaster, stickyRemover, asyncRemover, stickyBroadcaster,
            renderRequest,
            renderMode,
            stopper, callingChecker, instrumentation,
            receiverRegistrar,
            renderer,
            binder, uriPermissionsChecker, uriPermissionChecker,
            granter, contentUriChecker, unregistrar,
            uriEnforcer, options, retainedInstance,
            shortcuts, dragAndDrop, finalizer,
            transform
        )
    }

    /**
     * Wraps the shared redraw handler and a ConfigChooserBroadcaster over the main-looper holder,
     * and passes Dispatchers.IO for its work.
     */
    private fun createStickyRemover(): StickyBroadcastRemover {
        val remover = RenderModeStickyRemover(
            surfaceRedraw() as PauseHandler,
            ConfigChooserBroadcaster(mainLooper() as MinimumHeightSource),
            Dispatchers.IO
        )
        val step = accessStepA + 19
        accessStepB = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return remover
    }

    /**
     * Pairs the shared redraw handler with a PreservingOrderedBroadcaster over the main-executor
     * holder, which must implement Broadcaster or the cast fails.
     */
    private fun createAsyncRemover(): UserStickyBroadcastRemover {
        val remover = AsyncRedrawRemover(
            surfaceRedraw() as PauseHandler,
            PreservingOrderedBroadcaster(mainExecutor() as Broadcaster)
        )
        val step = accessStepA + 21
        accessStepB = step % 128
        return remover
    }

    /**
     * Repeats build's user-broadcaster steps, so each call also advances seedA, seedB and seedC.
     */
    private fun userOrderedBroadcaster(): UserOrderedBroadcaster {
        val hostArgs = arrayOf<Any?>(this)
        val threadId = Process.myTid()
        seedC *= 1031384966
        val mixD = seedC
        seedB *= 982508044
        val mixE = seedB
        seedA = 525203839 * seedA
        return dispatch(1830165025, seedA, threadId, hostArgs, -1830165024, mixD, mixE) as UserOrderedBroadcaster
    }

    /**
     * State here is static and shared by every SessionHost; the seeds and counters keep changing
     * across builds and across hosts.
     */
    companion object {
        /**
         * Byte deltas read by buildName when it builds names longer than one byte; set by
         * initNames.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        /**
         * Source characters for decode; loadCharTable fills it with 2203 entries, so any offset
         * plus length used with decode must stay within 2203.
         */
        private var charTable: CharArray? = null
        /**
         * Passed unchanged to the second helper in decode for every character.
         */
        private var decodeKey = 0L
        private var decodeStepA = 0
        private var decodeStepB = 0
        @JvmField
        var seedA = 0
        @JvmField
        var seedB = 0
        @JvmField
        var seedC = 0
        @JvmField
        var seedD = 0
        @JvmField
        var seedE = 0
        private var initStepA = 0
        private var initStepB = 0
        private var accessStepA = 0
        private var accessStepB = 0

        /**
         * Filled once when the companion initializes, from the last 20 characters of the table.
         */
        @Deprecated("")
        @JvmField
        var label: String? = null

        /**
         * loadCharTable must run before decode, because decode reads charTable with !! and would
         * throw on null.
         */
        init {
            initNames()
            decodeStepA = 0
            decodeStepB = 1
            seedA = -1772021796
            seedB = 477706887
            seedC = -1294405041
            seedD = -609089449
            seedE = 212743195
            initStepA = 0
            initStepB = 1
            accessStepA = 0
            accessStepB = 1
            loadCharTable()
            val decoded = arrayOfNulls<Any>(1)
            // normalizeMetaState(0) adds nothing, so the offset is 2183, and View.resolveSize(0,
            // 0) is 0, so the length is 20; 2183 + 20 = 2203 reaches exactly the end of the table.
            decode(
                KeyEvent.normalizeMetaState(0) + 2183,
                (34170 - KeyEvent.getDeadChar(0, 0)).toChar(),
                View.resolveSize(0, 0) + 20,
                decoded
            )
            label = (decoded[0] as String).intern()
            val step = initStepA + 61
            initStepB = step % 128
        }

        // Builds one of two broadcasters; which one depends on the mixed arguments.
        @JvmStatic
        fun dispatch(selector: Int, mixA: Int, mixB: Int, args: Array<Any?>, mixC: Int, mixD: Int, mixE: Int): Any {
            // The bitwise terms combine the inverted inputs; with the linear term and its square
            // they form the polynomial whose value, compared with 1, picks the branch.
            val notC = mixC.inv()
            val notB = mixB.inv()
            val notCOrSelector = notC or selector
            val termA = (notC or notB).inv() or notCOrSelector.inv() or (notB or selector).inv()
            val termB = (mixB or selector).inv() or (notC or mixB).inv()
            val termC = notCOrSelector or notB
            val linear = selector + mixC + mixD + 988256597 * mixE + -695401848 * mixA
            val square = linear * linear
            val mixed = selector * -1367684995 + 376186498 + mixC * -1367684423 + termA * -286 + termB * -286 +
                    termC * 286 + mixD * -1367684709 + mixE * 1512018807 + mixA * 1127043160 + square * -418185216
            if (-880163897 * selector - 1270611968 + -1462879173 * mixC + termA * 291357638 + 291357638 * termB +
                -291357638 * termC + -1171521536 * mixD + 479985664 * mixE + 1063256064 * mixA +
                1273561088 * square + mixed * mixed * 1903099904 != 1
            ) {
                // First branch: builds a ClientVersionBroadcaster from a located
                // CallingPermissionEnforcer and a locally built wallpaper setter.
                val located = ServiceLocator.resolve(CallingPermissionEnforcer::class)
                if (located == null) {
                    val simpleName = CallingPermissionEnforcer::class.simpleName
                    // For a process id below 2^22 the shift gives 0, so the offset is 87; a scroll
                    // default delay below 65536 gives length 28, matching the suffix decoded in
                    // build.
                    val offset = 87 - (Process.myPid() shr 22)
                    val key = TextUtils.getOffsetAfter("", 0).toChar()
                    val length = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 28
                    val decoded = arrayOfNulls<Any>(1)
                    decode(offset, key, length, decoded)
                    throw NotImplementedError(simpleName + (decoded[0] as String).intern())
                }
                val enforcer = located as CallingPermissionEnforcer
                // The cleaner and setter are new objects on every call, not shared with any host.
                val cleaner = ContentResolverCleaner(AssetStringSource())
                val setter = PreservingWallpaperSetter(cleaner)
                return ClientVersionBroadcaster(enforcer, setter)
            }
            // Second branch: reaches the caller's host through args[0] to wrap its main-looper
            // holder in a DebugWidthSource.
            val height = (args[0] as SessionHost).mainLooper() as MinimumHeightSource
            val width = DebugWidthSource(height)
            val located = ServiceLocator.resolve(SelfPermissionChecker::class)
            if (located == null) {
                val simpleName = SelfPermissionChecker::class.simpleName
                // Offset is 87 for a process id below 2^22; a positive scroll friction gives sign
                // 1, so the key is 1 - 1 = 0; positive elapsed nanos make compareTo 1, so the
                // length is 29 - 1 = 28.
                val offset = (Process.myPid() shr 22) + 87
                val scrollFriction = ViewConfiguration.getScrollFriction()
                val key = ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) - 1).toChar()
                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                val length = 29 - elapsedRealtimeNanos.compareTo(0L)
                val decoded = arrayOfNulls<Any>(1)
                decode(offset, key, length, decoded)
                throw NotImplementedError(simpleName + (decoded[0] as String).intern())
            }
            // The returned SurfaceUserBroadcaster shares the host's cached main-looper holder
            // through the width source.
            return SurfaceUserBroadcaster(width, located as SelfPermissionChecker)
        }

        // Decodes a string from the shared character table through reflectively resolved helpers.
        private fun decode(offset: Int, key: Char, length: Int, out: Array<Any?>) {
            val cursor = DecodeCursor()
            // One slot per output character, filled in order by the first loop.
            val values = LongArray(length)
            cursor.index = 0
            val entry = decodeStepB + 105
            decodeStepA = entry % 128
            // cursor.index changes only inside the third reflective call, so each loop ends only
            // if that call moves the index forward.
            while (cursor.index < length) {
                val position = cursor.index
                // Reads charTable[offset + position]; an offset beyond 2203 - length throws
                // ArrayIndexOutOfBoundsException.
                val encoded = charTable!![offset + position]
                val plain: Long
                try {
                    val args = arrayOf<Any?>(encoded.code)
                    // Each helper is looked up by a fixed id and loaded only on a cache miss, so
                    // later characters reuse the Method.
                    var method = MethodCache.get(-1810219144)
                    if (method == null) {
                        method = MethodCache.load(
                            TextUtils.indexOf("", "").toChar(),
                            49 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                            6170 - TextUtils.lastIndexOf("", '0', 0, 0),
                            2117195601, false, "",
                            arrayOf<Class<*>>(Integer.TYPE)
                        )
                    }
                    // The helper is static, hence the null receiver, and its boxed result is cast
                    // to Long.
                    plain = (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    // Method.invoke wraps a helper's exception in InvocationTargetException;
                    // rethrowing the cause surfaces the helper's own exception, or the original if
                    // there is no cause.
                    throw e.cause ?: e
                }
                val mixed: Long
                try {
                    // The second helper receives the first helper's value, the position, decodeKey
                    // and the caller's key as an Int.
                    val args = arrayOf<Any?>(plain, position.toLong(), decodeKey, key.code)
                    var method = MethodCache.get(-695301508)
                    if (method == null) {
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val low: Byte = -1
                        // low + 1 is 0, so buildName gets half = 0 and returns a one-byte name
                        // without reading nameBytes.
                        val high = (low + 1).toByte()
                        method = MethodCache.load(
                            (12150 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar(),
                            57 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                            4190 - packedPositionForChild.compareTo(0L),
                            1017471573, false, buildName(low, high.toInt(), high.toInt()),
                            arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE, Integer.TYPE)
                        )
                    }
                    mixed = (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[position] = mixed
                try {
                    // The same cursor is passed twice; this call is what advances cursor.index.
                    val args = arrayOf<Any?>(cursor, cursor)
                    var method = MethodCache.get(-1205485504)
                    if (method == null) {
                        val low: Byte = -1
                        // -(-1) is 1, so high - 1 is 0 and this name is again a single byte.
                        val high = (-low).toByte()
                        method = MethodCache.load(
                            Color.argb(0, 0, 0, 0).toChar(),
                            (ViewConfiguration.getScrollBarSize() shr 8) + 42,
                            5042 - ExpandableListView.getPackedPositionGroup(0L),
                            1376659561, false, buildName(low, high.toInt(), (high - 1).toByte().toInt()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The second pass resets the cursor and again relies on the reflective call to advance
            // it.
            val chars = CharArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                val step = decodeStepA + 17
                decodeStepB = step % 128
                if (step % 2 == 0) {
                    chars[cursor.index] = values[cursor.index].toInt().toChar()
                    try {
                        val args = arrayOf<Any?>(cursor, cursor)
                        var method = MethodCache.get(-1205485504)
                        if (method == null) {
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val low: Byte = -1
                            val high = (-low).toByte()
                            method = MethodCache.load(
                                (elapsedRealtime.compareTo(0L) - 1).toChar(),
                                (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 41,
                                ExpandableListView.getPackedPositionType(0L) + 5042,
                                1376659561, false, buildName(low, high.toInt(), (high - 1).toByte().toInt()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    throw NullPointerException()
                }
                // toInt().toChar() keeps only the low 16 bits of each Long, e.g. 0x10041 becomes
                // 0x0041.
                chars[cursor.index] = values[cursor.index].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(cursor, cursor)
                    var method = MethodCache.get(-1205485504)
                    if (method == null) {
                        val low: Byte = -1
                        val high = (-low).toByte()
                        method = MethodCache.load(
                            (MotionEvent.axisFromString("") + 1).toChar(),
                            42 - Drawable.resolveOpacity(0, 0),
                            TextUtils.getOffsetBefore("", 0) + 5042,
                            1376659561, false, buildName(low, high.toInt(), (high - 1).toByte().toInt()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Results go out through the one-slot array rather than a return value; callers read
            // out[0] and cast it to String.
            out[0] = String(chars)
        }

        /**
         * Views the bytes as UTF-16 chars in big-endian order, ByteBuffer's default, so 2203 chars
         * need 4406 bytes or get throws BufferUnderflowException.
         */
        @JvmStatic
        internal fun loadCharTable() {
            val table = CharArray(2203)
            ByteBuffer.wrap("".toByteArray(charset(""))).asCharBuffer().get(table, 0, 2203)
            charTable = table
            decodeKey = -809948050354442105L
        }

        /**
         * Repeats build's sticky-broadcaster steps, so each call also advances seedD and seedE.
         */
        private fun stickyOrderedBroadcaster(): StickyOrderedBroadcaster {
            val args = arrayOfNulls<Any>(0)
            seedE *= -554218736
            val mixB = seedE
            seedD *= -257221977
            val mixD = seedD
            val freeMemory = Runtime.getRuntime().freeMemory().toInt()
            return dispatch(
                -1713725144, Runtime.getRuntime().maxMemory().toInt(), mixB,
                args, 1713725144, mixD, freeMemory
            ) as StickyOrderedBroadcaster
        }

        // Builds the name of a reflectively resolved helper method.
        private fun buildName(seed: Byte, offset: Int, half: Int): String {
            val last = half * 2
            val source = nameBytes
            var value = offset + 115
            var position = seed + 4
            val result = ByteArray(last + 1)
            var index: Int
            if (source == null) {
                index = 0
                value = position + -last
            } else {
                index = 0
            }
            while (true) {
                position++
                result[index] = value.toByte()
                if (index == last) {
                    // This String constructor takes 0 as the high byte, so each byte becomes one
                    // char in 0..255.
                    return java.lang.String(result, 0).toString()
                }
                index++
                value += -source!![position]
            }
        }

        /**
         * Called first in the companion's init, so nameBytes is set before any buildName call.
         */
        @JvmStatic
        internal fun initNames() {
            nameBytes = byteArrayOf()
            nameSeed = 129
        }
    }

    /**
     * Acts as the lazy initializer for textStoreLazy: the lazy wrapper calls invoke once, and
     * create opens the preferences file with mode 0, Context.MODE_PRIVATE.
     */
    private class TextStoreFactory(private val host: SessionHost) : () -> TextStore {

        override fun invoke(): TextStore {
            val step = stepA + 121
            stepB = step % 128
            if (step % 2 == 0) {
                create()
                throw NullPointerException()
            }
            return create()
        }

        /**
         * Reads the host's context, decodes the preferences name and wraps the resulting
         * SharedPreferences in PreferencesResources and then a TextStore; each call opens a new
         * store, but the lazy wrapper keeps only the first.
         */
        fun create(): TextStore {
            val context = host.context
            // combineMeasuredStates(0, 0) is 0, so the length is 20; a scroll bar size below 256
            // shifts to 0, so the shift is 32.
            val length = 20 - View.combineMeasuredStates(0, 0)
            val shift = ((ViewConfiguration.getScrollBarSize() shr 8) + 32).toByte()
            val decoded = arrayOfNulls<Any>(1)
            decode("", length, shift, decoded)
            val sharedPreferences = context.getSharedPreferences((decoded[0] as String).intern(), 0)
            val store = TextStore(PreferencesResources(sharedPreferences))
            val step = stepB + 69
            stepA = step % 128
            return store
        }

        companion object {
            private var nameBytes: ByteArray? = null
            private var nameSeed = 0
            private var decodeStepA = 0
            private var decodeStepB = 0
            private var stepA = 0
            private var stepB = 0
            /**
             * alphabet is the substitution table and alphabetKey its width source; decode maps
             * both through a helper before using them.
             */
            private var alphabet: CharArray? = null
            private var alphabetKey = '\u0000'

            /**
             * initNames runs first so buildName's source is set before decode can run.
             */
            init {
                initNames()
                decodeStepA = 0
                decodeStepB = 1
                stepA = 0
                stepB = 1
                alphabet = charArrayOf()
                alphabetKey = '\u107f'
            }

            // Decodes a pair-substituted string against the mapped alphabet.
            private fun decode(encoded: String?, length: Int, shift: Byte, out: Array<Any?>) {
                var step = decodeStepA
                val entry = step + 29
                decodeStepB = entry % 128
                val chars: CharArray?
                if (encoded != null) {
                    step += 115
                    decodeStepB = step % 128
                    chars = encoded.toCharArray()
                } else {
                    chars = null
                }
                val state = DecodeState()
                var table = alphabet
                // Each table entry is replaced by the helper's result for its code, giving a new
                // array of the same size; the original alphabet is left unchanged.
                if (table != null) {
                    val next = decodeStepB + 53
                    decodeStepA = next % 128
                    val size = table.size
                    val mapped = CharArray(size)
                    for (position in 0 until size) {
                        val source = table[position]
                        val value: Char
                        try {
                            val args = arrayOf<Any?>(source.code)
                            var method = MethodCache.get(-1364678661)
                            if (method == null) {
                                val low: Byte = 0
                                val high = low
                                method = MethodCache.load(
                                    ((Process.getThreadPriority(0) + 20) shr 6).toChar(),
                                    35 - ExpandableListView.getPackedPositionGroup(0L),
                                    (Process.myPid() shr 22) + 4965,
                                    1149456338, false, buildName(low, high.toInt(), (high + 1).toShort()),
                                    arrayOf<Class<*>>(Integer.TYPE)
                                )
                            }
                            value = (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        mapped[position] = value
                    }
                    table = mapped
                }
                // The mapped key char is the grid width: a table index is row * width + column,
                // e.g. width 5, row 2, column 3 gives 13.
                val keyChar: Char
                try {
                    val args = arrayOf<Any?>(alphabetKey.code)
                    var method = MethodCache.get(-1364678661)
                    if (method == null) {
                        val low: Byte = 0
                        val high = low
                        method = MethodCache.load(
                            (Process.myTid() shr 22).toChar(),
                            Gravity.getAbsoluteGravity(0, 0) + 35,
                            4964 - MotionEvent.axisFromString(""),
                            1149456338, false, buildName(low, high.toInt(), (high + 1).toShort()),
                            arrayOf<Class<*>>(Integer.TYPE)
                        )
                    }
                    keyChar = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val result = CharArray(length)
                val pairsEnd: Int
                // An odd length handles its last char alone, e.g. length 5 sets pairsEnd to 4 and
                // writes result[4] = chars[4] - shift, leaving pairs (0,1) and (2,3).
                if (length % 2 != 0) {
                    pairsEnd = length - 1
                    result[pairsEnd] = (chars!![pairsEnd].code - shift).toChar()
                    val next = decodeStepA + 43
                    decodeStepB = next % 128
                } else {
                    pairsEnd = length
                }
                // Lengths 0 and 1 leave pairsEnd below 2, so no pairs are processed.
                if (pairsEnd > 1) {
                    val next = decodeStepA + 79
                    decodeStepB = next % 128
                    state.index = 0
                    while (state.index < pairsEnd) {
                        state.first = chars!![state.index]
                        state.second = chars[state.index + 1]
                        // A pair of identical chars skips the table and is only shifted down by
                        // shift.
                        if (state.first == state.second) {
                            result[state.index] = (state.first.code - shift).toChar()
                            result[state.index + 1] = (state.second.code - shift).toChar()
                            val equalStep = decodeStepB + 7
                            decodeStepA = equalStep % 128
                        } else {
                            // The helper fills state's rows and columns for both chars and returns
                            // a value compared with secondColumn to pick one of the three cases
                            // below.
                            val key = keyChar.code
                            val located: Int
                            try {
                                val args = arrayOf<Any?>(
                                    state, state, key, state, state, key, state,
                                    state, key, state, state, key, state
                                )
                                var method = MethodCache.get(917655396)
                                if (method == null) {
                                    val low: Byte = 0
                                    val high = low
                                    method = MethodCache.load(
                                        View.resolveSizeAndState(0, 0, 0).toChar(),
                                        TextUtils.getOffsetBefore("", 0) + 45,
                                        5126 - (Process.myPid() shr 22),
                                        -593909939, false, buildName(low, high.toInt(), high.toShort()),
                                        arrayOf<Class<*>>(
                                            Any::class.java, Any::class.java, Integer.TYPE, Any::class.java,
                                            Any::class.java, Integer.TYPE, Any::class.java, Any::class.java, Integer.TYPE,
                                            Any::class.java, Any::class.java, Integer.TYPE, Any::class.java
                                        )
                                    )
                                }
                                located = (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // When the returned value equals secondColumn, the first char's table
                            // index comes from a second helper, and the second from secondRow *
                            // width + secondColumn.
                            if (located == state.secondColumn) {
                                val column: Int
                                try {
                                    val args = arrayOf<Any?>(
                                        state, state, key, key, state, state,
                                        key, key, state, key, state
                                    )
                                    var method = MethodCache.get(-472137171)
                                    if (method == null) {
                                        method = MethodCache.load(
                                            (ViewConfiguration.getTouchSlop() shr 8).toChar(),
                                            60 - (ViewConfiguration.getTapTimeout() shr 16),
                                            TextUtils.getOffsetAfter("", 0) + 1572,
                                            166734340, false, "",
                                            arrayOf<Class<*>>(
                                                Any::class.java, Any::class.java, Integer.TYPE, Integer.TYPE,
                                                Any::class.java, Any::class.java, Integer.TYPE, Integer.TYPE, Any::class.java,
                                                Integer.TYPE, Any::class.java
                                            )
                                        )
                                    }
                                    column = (method as Method).invoke(null, *args) as Int
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                                val secondIndex = state.secondRow * keyChar.code + state.secondColumn
                                result[state.index] = table!![column]
                                result[state.index + 1] = table[secondIndex]
                            } else if (state.firstRow == state.secondRow) {
                                val rowStep = decodeStepA + 119
                                decodeStepB = rowStep % 128
                                state.firstColumn = (state.firstColumn + keyChar.code - 1) % keyChar.code
                                state.secondColumn = (state.secondColumn + keyChar.code - 1) % keyChar.code
                                val firstIndex = state.firstRow * keyChar.code + state.firstColumn
                                val secondIndex = state.secondRow * keyChar.code + state.secondColumn
                                result[state.index] = table!![firstIndex]
                                result[state.index + 1] = table[secondIndex]
                            } else {
                                val firstIndex = state.firstRow * keyChar.code + state.secondColumn
                                val secondIndex = state.secondRow * keyChar.code + state.firstColumn
                                result[state.index] = table!![firstIndex]
                                result[state.index + 1] = table[secondIndex]
                            }
                        }
                        // Advances by whole pairs, so state.index + 1 stays below pairsEnd while
                        // the loop runs.
                        state.index += 2
                    }
                }
                // The XOR covers every char, including the odd tail and equal pairs; applying it
                // twice restores a value.
                for (position in 0 until length) {
                    result[position] = (result[position].code xor 0x359a).toChar()
                }
                out[0] = String(result)
            }

            // Builds the name of a reflectively resolved helper method.
            private fun buildName(seed: Byte, count: Int, base: Short): String {
                val length = count * 3 + 1
                var value = base * 57 + 65
                val source = nameBytes
                var position = 4 - seed * 4
                val result = ByteArray(length)
                var index: Int
                if (source == null) {
                    position++
                    value += length
                    index = 0
                } else {
                    index = 0
                }
                while (true) {
                    val next = index + 1
                    // Only the low 8 bits of value are stored in each byte.
                    result[index] = value.toByte()
                    if (next == length) {
                        return java.lang.String(result, 0).toString()
                    }
                    val delta = source!![position]
                    position++
                    value += delta
                    index = next
                }
            }

            /**
             * Sets this class's own nameBytes and nameSeed, separate from the outer companion's
             * fields of the same names.
             */
            @JvmStatic
            internal fun initNames() {
                nameBytes = byteArrayOf()
                nameSeed = 39
            }
        }
    }
}
