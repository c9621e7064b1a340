/*
 * Runs the liveness check screen. create checks the license and a runtime permission, then stores
 * the requested actions as ordinals in the fragment arguments. When the view is created, the
 * fragment binds the layout and builds a LivenessPresenter over itself and its lifecycleScope. It
 * then starts the presenter with the unpacked actions and forwards resume, pause, stop and destroy
 * to it. The presenter works through the LivenessView members, and finish publishes the outcome as
 * a fragment result before the fragment removes itself. The permission name, log text and error
 * prefix are built at run time by the companion's decoders, which call methods resolved by
 * reflection.
 */
package io.unico.liveness.sdk.screens

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewPropertyAnimator
import android.widget.ExpandableListView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import io.unico.internal.ActivityActionBinding
import io.unico.internal.CipherState
import io.unico.internal.Interractor
import io.unico.internal.LivenessMode
import io.unico.internal.LivenessPresenter
import io.unico.internal.LivenessView
import io.unico.internal.MethodResolver
import io.unico.internal.withLocale
import io.unico.liveness.sdk.R
import io.unico.liveness.sdk.core.OzLivenessSDK
import io.unico.liveness.sdk.core.model.OzAbstractMedia
import io.unico.liveness.sdk.core.model.OzAction
import io.unico.liveness.sdk.customization.Icon
import io.unico.liveness.sdk.customization.UICustomization
import java.lang.reflect.Method
import kotlin.math.sign
import io.unico.sdk.capture.CharPermuter

/**
 * Liveness UI, displays action challenges and their result to the user.
 *
 * Can not be initialized directly, [create] must be used instead
 */
internal class LivenessFragment private constructor() :
    Fragment(R.layout.activity_action), LivenessView {

    /**
     * Holds the view binding only while a view exists: it is set in onViewCreated and cleared in
     * onDestroyView, so readers must treat it as nullable.
     */
    override var binding: ActivityActionBinding? = null

    /**
     * Created in onViewCreated and set back to null in onDestroy, so every lifecycle call reaches
     * it through a safe call and does nothing when it is absent.
     */
    override var presenter: Interractor.Presenter? = null

    override val customization: UICustomization = OzLivenessSDK.config.customization

    override val allowDebugVisualization = OzLivenessSDK.config.allowDebugVisualization

    /**
     * Lazy, so the locale-wrapped context is built on first use; if the fragment is not attached
     * at that moment, context is null and the value stays null for good.
     */
    override val localeContext: Context? by lazy {
        context?.withLocale(OzLivenessSDK.config.locale)
    }

    /**
     * Falls back to the SDK's application context when requireContext throws because the fragment
     * is detached, logging the exception message first.
     */
    override val uiContext: Context
        get() = try { requireContext() }
        catch (e: IllegalStateException) {
            OzLivenessSDK.logger.logError(
                decodeFragmentString("", 1 - (Process.myPid() shr 22)) + e.message
            )
            OzLivenessSDK.requireContext.applicationContext
        }

    /**
     * Rebuilds the actions from the ordinal array that create stored. If the array is missing the
     * list is empty, and an ordinal outside OzAction.values() throws. Being lazy, it is read only
     * after arguments are set.
     */
    override val actions: List<OzAction> by lazy {
        requireArguments()
            .getIntArray(OzLivenessSDK.Extra.EXTRA_ACTIONS)
            ?.map { OzAction.values()[it] }
            ?: emptyList()
    }

    override var currentIcon: Icon? = null

    override var lowLightWasDetected = false

    override var scanAnimator: ViewPropertyAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The callback is bound to this fragment's lifecycle, so back presses are intercepted only
        // while the fragment is alive, and each one goes to shutDown.
        activity?.onBackPressedDispatcher?.addCallback(this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    this@LivenessFragment.shutDown(13)
                }
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val appContext = view.context
        // The presenter gets the view's context and the fragment's lifecycleScope, so coroutines
        // it launches in that scope are cancelled when the fragment is destroyed.
        presenter = LivenessPresenter(appContext, this, lifecycleScope, LivenessMode.DEFAULT)

        val viewBinding = ActivityActionBinding.bind(view)
        // Views are initialised on the local binding before it is published to the field, and the
        // field is set before start, so binding is non-null by the time the presenter starts.
        initViews(viewBinding)
        binding = viewBinding
        presenter?.start(requireContext(), actions)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here and not kept until
        // onDestroy.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Views are refreshed only when a view exists; the presenter resumes after the refresh.
        binding?.let { refreshViews(it) }
        presenter?.resume()
    }

    override fun onPause() {
        super.onPause()
        OzLivenessSDK.logger.log(
            decodeFragmentString("", 1 - Color.blue(0)),
            decodeFragmentString("", 1 - (ViewConfiguration.getDoubleTapTimeout() shr 16))
        )
        presenter?.pause()
    }

    override fun onStop() {
        super.onStop()
        OzLivenessSDK.logger.log(
            decodeFragmentString("", 1 - ExpandableListView.getPackedPositionGroup(0L)),
            decodeFragmentString("", TextUtils.indexOf("", "", 0, 0) + 1)
        )
        // elapsedRealtime is a monotonic clock since boot, so the time passed to stop is not
        // affected by wall-clock changes.
        presenter?.stop(SystemClock.elapsedRealtime())
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.destroy()
        // Clearing the reference makes any later presenter call through the safe call a no-op.
        presenter = null
    }

    override fun finish(code: Int, result: String?, media: Array<OzAbstractMedia>?) {
        // The result code, message and media are published under REQUEST_CODE, where a listener on
        // the parent fragment manager can receive them; message and media may be null.
        setFragmentResult(OzLivenessSDK.Extra.REQUEST_CODE, bundleOf(
            OzLivenessSDK.Extra.EXTRA_RESULT_CODE to code,
            OzLivenessSDK.Extra.EXTRA_ERROR_MESSAGE to result,
            OzLivenessSDK.Extra.EXTRA_MEDIA_RESULT to media
        ))
        // commit is asynchronous, so the fragment is removed on a later pass of the fragment
        // manager, not before finish returns.
        parentFragmentManager.beginTransaction().remove(this).commit()
    }

    companion object {
        /**
         * The mask is XORed with each decoder's key before that value is passed to
         * CharPermuter.permute; the raw key is passed unchanged to the per-character method.
         */
        private const val CIPHER_MASK = -0x5e7eaf9c317a7041L
        private const val FRAGMENT_STRING_KEY = 3853141917673307218L
        private const val FACTORY_STRING_KEY = -9134438253517230140L

        /**
         * Both name arrays are empty. With the seeds used in this class, the name builders return
         * after writing one byte and never index these arrays.
         */
        private val fragmentNameBytes: ByteArray? = byteArrayOf()
        private val factoryNameBytes: ByteArray? = byteArrayOf()

        @JvmStatic
        fun create(actions: List<OzAction>): LivenessFragment {
            // Runs the license check before anything else, so a failing check stops creation
            // before the permission test or the arguments are touched.
            OzLivenessSDK.licenseManager.checkLicense(true)
            val context = OzLivenessSDK.requireContext
            val granted = PackageManager.PERMISSION_GRANTED

            val permission = decodeFactoryString("", -Process.getGidForName(""))
            // Creation is refused with IllegalStateException when the decoded permission is not
            // granted, so a fragment is never returned without it.
            if (ContextCompat.checkSelfPermission(context, permission) != granted) {
                throw IllegalStateException(
                    decodeFactoryString("", 1 - ExpandableListView.getPackedPositionType(0L))
                )
            }
            // The constructor is private, so this is the only way to get an instance, and the
            // arguments always carry the action ordinals.
            return LivenessFragment().apply {
                arguments = bundleOf(OzLivenessSDK.Extra.EXTRA_ACTIONS to actions.map { it.ordinal }.toIntArray())
            }
        }

        /** Decodes an encrypted string literal used by the fragment's instance members. */
        private fun decodeFragmentString(encoded: String, seed: Int): String {
            val state = CipherState()
            // The first four characters of the permuted array serve as a repeating key: each later
            // character is XORed with chars[index % 4]. Index 5, for example, pairs with index 1.
            val chars = CharPermuter.permute(FRAGMENT_STRING_KEY xor CIPHER_MASK, encoded.toCharArray(), seed)
            state.index = 4
            while (state.index < chars.size) {
                state.offset = state.index - 4
                val current = state.index
                val mixed = (chars[state.index].code xor chars[state.index % 4].code).toLong()
                val offset = state.offset.toLong()
                try {
                    // Both reflected methods are looked up in a cache by id and resolved only on a
                    // miss, so resolution normally happens once per method.
                    var charMethod = MethodResolver.getCached(-340906250)
                    if (charMethod == null) {
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        charMethod = MethodResolver.resolve(
                            203 - ImageFormat.getBitsPerPixel(0),
                            ((ViewConfiguration.getLongPressTimeout() shr 16) + 25867).toChar(),
                            packedPosition.sign + 35,
                            -1605803638, false, "",
                            arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE)
                        )
                    }
                    // The method resolved by reflection is static (it is invoked with a null
                    // receiver) and maps the mixed code, the position past the key prefix and the
                    // raw key to the output character.
                    chars[current] = (charMethod as Method).invoke(null, mixed, offset, FRAGMENT_STRING_KEY) as Char

                    var stepMethod = MethodResolver.getCached(2000424273)
                    if (stepMethod == null) {
                        val zero: Byte = 0
                        stepMethod = MethodResolver.resolve(
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 1632,
                            (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                            (ViewConfiguration.getJumpTapTimeout() shr 16) + 61,
                            1021002285, false, buildFragmentMethodName(zero.toShort(), zero, zero),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (stepMethod as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions thrown inside the target, so rethrowing the
                    // cause gives callers the original exception.
                    throw e.cause ?: e
                }
            }
            // The four key characters are dropped, and the decoded text is interned so repeated
            // decodes share one String instance.
            return String(chars, 4, chars.size - 4).intern()
        }

        /** Decodes an encrypted string literal used by [create]. */
        private fun decodeFactoryString(encoded: String, seed: Int): String {
            val state = CipherState()
            val chars = CharPermuter.permute(FACTORY_STRING_KEY xor CIPHER_MASK, encoded.toCharArray(), seed)
            state.index = 4
            while (state.index < chars.size) {
                state.offset = state.index - 4
                val current = state.index
                val mixed = (chars[state.index].code xor chars[state.index % 4].code).toLong()
                val offset = state.offset.toLong()
                try {
                    var charMethod = MethodResolver.getCached(-340906250)
                    if (charMethod == null) {
                        charMethod = MethodResolver.resolve(
                            TextUtils.indexOf("", "") + 204,
                            ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 25867).toChar(),
                            34 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                            -1605803638, false, "",
                            arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE)
                        )
                    }
                    chars[current] = (charMethod as Method).invoke(null, mixed, offset, FACTORY_STRING_KEY) as Char

                    var stepMethod = MethodResolver.getCached(2000424273)
                    if (stepMethod == null) {
                        val minusOne: Byte = -1
                        val zero = (minusOne + 1).toByte()
                        stepMethod = MethodResolver.resolve(
                            1632 - (Process.myPid() shr 22),
                            (1 - Process.getElapsedCpuTime().sign).toChar(),
                            TextUtils.indexOf("", "", 0, 0) + 61,
                            1021002285, false, buildFactoryMethodName(minusOne, zero.toShort(), zero),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (stepMethod as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(chars, 4, chars.size - 4).intern()
        }

        /** Builds the name of a reflectively resolved method from [fragmentNameBytes]. */
        private fun buildFragmentMethodName(valueSeed: Short, lengthSeed: Byte, indexSeed: Byte): String {
            // With a zero lengthSeed, length is 1, so the loop stores one byte and returns before
            // it reads source.
            var position = indexSeed * 2 + 4
            var value = 68 - valueSeed * 2
            val source = fragmentNameBytes
            val length = 1 - lengthSeed * 3
            val result = ByteArray(length)
            if (source == null) {
                value += length
                position++
            }
            var count = 0
            while (true) {
                val next = count + 1
                result[count] = value.toByte()
                if (next == length) {
                    return String(result, Charsets.ISO_8859_1)
                }
                value += source!![position]
                position++
                count = next
            }
        }

        /** Builds the name of a reflectively resolved method from [factoryNameBytes]. */
        private fun buildFactoryMethodName(indexSeed: Byte, valueSeed: Short, lengthSeed: Byte): String {
            val source = factoryNameBytes
            val last = lengthSeed * 2
            var value = valueSeed * 2 + 68
            var position = indexSeed + 4
            // With indexSeed -1 and lengthSeed 0, last is 0, so the single byte is written and
            // returned on the first pass and source is never indexed.
            val result = ByteArray(last + 1)
            if (source == null) {
                value += position
            }
            var count = 0
            while (true) {
                position++
                result[count] = value.toByte()
                val next = count + 1
                if (count == last) {
                    return String(result, Charsets.ISO_8859_1)
                }
                value += source!![position]
                count = next
            }
        }
    }
}
