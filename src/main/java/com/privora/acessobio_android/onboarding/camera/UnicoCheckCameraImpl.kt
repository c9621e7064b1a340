/*
 * Wraps a lifecycle owner so that it can prepare a generic, selfie or document camera, and reports
 * the outcome to a typed listener. Each public prepare method first stores a new IPrepareCamera
 * callback in iPrepareCamera and then starts a companion helper on an AsyncTask executor thread.
 * That helper reads the stored callback and looks up a three-argument method through MethodCache.
 * It then calls that method on unicoCheck with the input, the callback and a Boolean flag. Success
 * or error comes back through the callback and is posted to the main looper, where the matching
 * opener or ErrorBio is passed to the listener.
 */
package com.privora.acessobio_android.onboarding.camera

import android.graphics.Color
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.lifecycle.LifecycleOwner
import com.privora.acessobio_android.onboarding.AcessoBioConfigDataSource
import com.privora.acessobio_android.onboarding.camera.document.DocumentCameraListener
import com.privora.acessobio_android.onboarding.camera.document.DocumentCameraOpener
import com.privora.acessobio_android.onboarding.camera.selfie.SelfieCameraListener
import com.privora.acessobio_android.onboarding.camera.selfie.SelfieCameraOpener
import com.privora.acessobio_android.services.dto.ErrorBio
import io.unico.sdk.capture.IPrepareCamera
import io.unico.sdk.capture.MethodCache
import java.lang.reflect.Method

/*** Implementation of UnicoCheckCamera */
internal class UnicoCheckCameraImpl(internal val unicoCheck: LifecycleOwner) : UnicoCheckCamera {

    /**
     * Holds the callback from the most recent prepare call. Background helpers read it with !!
     * when they run, so it must be set before AsyncTask.execute is called. The setter is private,
     * so only the prepare methods in this class can replace it.
     */
    var iPrepareCamera: IPrepareCamera? = null
        private set

    override fun prepareCamera(
        configDataSource: AcessoBioConfigDataSource,
        listener: CameraListener
    ) {
        // Callback for the generic camera path. The listener gets a CameraOpener built on the same
        // lifecycle owner, or the ErrorBio.
        iPrepareCamera = object : IPrepareCamera {
            override fun onSuccess() {
                // onSuccess may run on any thread, including the executor thread. Posting to a
                // Handler on the main looper makes listener code always run on the UI thread.
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    notifyCameraReady(
                        listener, this@UnicoCheckCameraImpl
                    )
                }
            }

            private fun notifyCameraReady(
                listener: CameraListener,
                unicoCheckCameraImpl: UnicoCheckCameraImpl
            ) {
                // The opener wraps unicoCheck, the lifecycle owner this instance was built with,
                // not the listener.
                listener.onCameraReady(
                    CameraOpener(
                        unicoCheckCameraImpl.unicoCheck
                    )
                )
            }

            override fun onError(errorBio: ErrorBio) {
                val handler = Handler(Looper.getMainLooper())
                // Errors take the same main-looper hop as success, so listeners see both outcomes
                // on the same thread.
                handler.post { notifyCameraFailed(listener, errorBio) }
            }

            private fun notifyCameraFailed(
                listener: CameraListener,
                errorBio: ErrorBio
            ) {
                listener.onCameraFailed(errorBio)
            }
        }
        // Runs only after iPrepareCamera has been assigned above. If these steps were swapped, the
        // helper could read null or a previous callback.
        AsyncTask.execute {
            prepareCameraInBackground(
                this@UnicoCheckCameraImpl,
                configDataSource
            )
        }
    }

    override fun prepareSelfieCamera(token: String, listener: SelfieCameraListener) {
        // Token-based selfie preparation. Success yields a SelfieCameraOpener and failure goes to
        // onSelfieFailed.
        iPrepareCamera = object : IPrepareCamera {
            override fun onSuccess() {
                val handler = Handler(Looper.getMainLooper())
                handler.post { notifySelfieReady(listener, this@UnicoCheckCameraImpl) }
            }

            private fun notifySelfieReady(
                listener: SelfieCameraListener,
                unicoCheckCameraImpl: UnicoCheckCameraImpl
            ) {
                listener.onCameraReady(SelfieCameraOpener(unicoCheckCameraImpl.unicoCheck))
            }

            override fun onError(errorBio: ErrorBio) {
                val handler = Handler(Looper.getMainLooper())
                handler.post { notifySelfieFailed(listener, errorBio) }
            }

            private fun notifySelfieFailed(
                listener: SelfieCameraListener,
                errorBio: ErrorBio
            ) {
                listener.onSelfieFailed(errorBio)
            }
        }
        // The token is passed unchanged as the first argument of the reflected call, with false as
        // the flag.
        AsyncTask.execute { prepareSelfieCameraInBackground(this@UnicoCheckCameraImpl, token) }
    }

    override fun prepareSelfieCamera(
        configDataSource: AcessoBioConfigDataSource,
        listener: SelfieCameraListener
    ) {
        // Same selfie flow as the token overload, but the first argument is the config data
        // source. The reflected lookup therefore uses the AcessoBioConfigDataSource signature.
        iPrepareCamera = object : IPrepareCamera {
            override fun onSuccess() {
                val mainThreadHandler = Handler(Looper.getMainLooper())
                mainThreadHandler.post { notifySelfieReady(listener, this@UnicoCheckCameraImpl) }
            }

            fun notifySelfieReady(
                listener: SelfieCameraListener,
                unicoCheckCameraImpl: UnicoCheckCameraImpl
            ) {
                listener.onCameraReady(SelfieCameraOpener(unicoCheckCameraImpl.unicoCheck))
            }

            override fun onError(errorBio: ErrorBio) {
                val mainThreadHandler = Handler(Looper.getMainLooper())
                mainThreadHandler.post { notifySelfieFailed(listener, errorBio) }
            }

            fun notifySelfieFailed(
                listener: SelfieCameraListener,
                errorBio: ErrorBio
            ) {
                listener.onSelfieFailed(errorBio)
            }
        }
        AsyncTask.execute {
            prepareSelfieCameraWithConfigInBackground(this@UnicoCheckCameraImpl, configDataSource)
        }
    }

    override fun prepareDocumentCamera(token: String, listener: DocumentCameraListener) {
        // Token-based document preparation. Success yields a DocumentCameraOpener and failure goes
        // to onDocumentFailed.
        iPrepareCamera = object : IPrepareCamera {
            override fun onSuccess() {
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    notifyDocumentReady(listener, this@UnicoCheckCameraImpl)
                }
            }

            private fun notifyDocumentReady(
                listener: DocumentCameraListener,
                unicoCheckCameraImpl: UnicoCheckCameraImpl
            ) {
                listener.onCameraReady(
                    DocumentCameraOpener(
                        unicoCheckCameraImpl.unicoCheck
                    )
                )
            }

            override fun onError(errorBio: ErrorBio) {
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    notifyDocumentFailed(listener, errorBio)
                }
            }

            private fun notifyDocumentFailed(
                listener: DocumentCameraListener,
                errorBio: ErrorBio
            ) {
                listener.onDocumentFailed(errorBio)
            }
        }
        // The document helpers differ from the selfie ones in passing true as the third argument.
        AsyncTask.execute { prepareDocumentCameraInBackground(this@UnicoCheckCameraImpl, token) }
    }

    override fun prepareDocumentCamera(
        configDataSource: AcessoBioConfigDataSource,
        listener: DocumentCameraListener
    ) {
        // Config-based document preparation. It reports through the same two listener methods as
        // the token overload.
        iPrepareCamera = object : IPrepareCamera {
            override fun onSuccess() {
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    notifyDocumentReady(
                        listener, this@UnicoCheckCameraImpl
                    )
                }
            }

            private fun notifyDocumentReady(
                listener: DocumentCameraListener,
                unicoCheckCameraImpl: UnicoCheckCameraImpl
            ) {
                listener.onCameraReady(
                    DocumentCameraOpener(
                        unicoCheckCameraImpl.unicoCheck
                    )
                )
            }

            override fun onError(errorBio: ErrorBio) {
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    notifyDocumentFailed(
                        listener, errorBio
                    )
                }
            }

            private fun notifyDocumentFailed(
                listener: DocumentCameraListener,
                errorBio: ErrorBio
            ) {
                listener.onDocumentFailed(errorBio)
            }
        }
        // Started after the callback is stored, for the same ordering reason as the other prepare
        // methods.
        AsyncTask.execute {
            prepareDocumentCameraWithConfigInBackground(
                this@UnicoCheckCameraImpl,
                configDataSource
            )
        }
    }

    companion object {
        /**
         * Step table that MyImportantMethod reads, one signed byte per output character after the
         * first.
         */
        private val STRING_TABLE = byteArrayOf()
        private const val MyImportantCharacter = 11

        /*** Decodes a string from the string table into output[0] */
        private fun MyImportantMethod(b: Byte, s: Short, i: Int, output: Array<Any?>) {
            // The output buffer has length + 26 bytes. Called with zeros, as every helper here
            // does, length is 0, the buffer has 26 bytes, last is 25 and table reads begin at
            // index 4.
            val length = b * 4
            var value = 111 - s * 4
            var index = i * 4 + 4
            val table: ByteArray? = STRING_TABLE
            val decoded = ByteArray(length + 26)
            val last = length + 25
            var pos = 0
            var step: Int
            // A null table skips the first write, and the loop runs with step set to last. A
            // non-null table writes the starting value at position 0 and then reads the first
            // step.
            if (table == null) {
                step = last
            } else {
                decoded[pos] = value.toByte()
                if (pos == last) {
                    output[0] = String(decoded, Charsets.ISO_8859_1)
                    return
                }
                pos++
                step = table[index].toInt()
            }
            // Each next byte is the previous value minus the table step minus 3, truncated by
            // toByte. The loop stops once position last is written, and the buffer becomes a
            // String in ISO-8859-1, one char per byte.
            while (true) {
                index++
                value = value - step - 3
                decoded[pos] = value.toByte()
                if (pos == last) break
                pos++
                step = table!![index].toInt()
            }
            output[0] = String(decoded, Charsets.ISO_8859_1)
        }

        /*** Prepares the Camera */
        private fun prepareCameraInBackground(
            cameraApi: UnicoCheckCameraImpl, configDataSource: AcessoBioConfigDataSource
        ) {
            // unicoCheck is the object the method is invoked on. The callback is read here, at run
            // time, so it reflects whatever the last prepare call stored.
            val unicoCheck = cameraApi.unicoCheck
            val prepareCamera = cameraApi.iPrepareCamera!!

            try {
                // The argument order must match the parameter-type array given to resolve: data
                // source, callback, Boolean.
                val params = arrayOfNulls<Any>(3)
                params[0] = configDataSource
                params[1] = prepareCamera
                params[2] = false

                // the preparation method on unicoCheck is resolved reflectively
                var methodClass: Any? = MethodCache.find(1477436182)

                // resolve is reached only when find returns null. Its key values come from
                // framework calls combined with constants, and the method name comes from
                // MyImportantMethod.
                if (methodClass == null) {
                    val key_char = ((ViewConfiguration.getTouchSlop() shr 8) + 49227).toChar()
                    val key_int: Int = Color.alpha(0) + 53
                    val key_code: Int = 1216 - TextUtils.getOffsetAfter("", 0)

                    val methodName = arrayOfNulls<Any>(1)
                    // The decoded name is written into methodName[0] and cast to String for
                    // resolve. If decoding fails, the exception is caught below.
                    MyImportantMethod(0.toByte(), 0.toShort(), 0, methodName)

                    // Boolean::class.javaObjectType is the boxed java.lang.Boolean type, matching
                    // the boxed false placed in params.
                    methodClass = MethodCache.resolve(
                        key_char, key_int, key_code, -1306260673, false, methodName[0] as String,
                        arrayOf<Class<*>>(
                            AcessoBioConfigDataSource::class.java, IPrepareCamera::class.java,
                            Boolean::class.javaObjectType
                        )
                    )
                }

                (methodClass as Method).invoke(unicoCheck, *params)

            } catch (e: Throwable) {
                // Method.invoke wraps exceptions from the target in InvocationTargetException.
                // Rethrowing the cause exposes the real error. The exception propagates on the
                // executor thread and is not sent to the listener.
                throw e.cause ?: e
            }

        }

        /*** Prepares the Selfie Camera */
        private fun prepareSelfieCameraInBackground(
            cameraApi: UnicoCheckCameraImpl, token: String
        ) {
            val unicoCheck = cameraApi.unicoCheck
            // Same !! precondition: prepareSelfieCamera(token, …) must have stored the callback
            // before this task runs.
            val prepareCameraField = cameraApi.iPrepareCamera!!
            try {
                val params = arrayOfNulls<Any>(3)
                params[0] = token
                params[1] = prepareCameraField
                params[2] = false

                // Token-based helpers share a find key and the String signature, separate from the
                // data-source helpers.
                var methodClass: Any? = MethodCache.find(-713953598)

                if (methodClass == null) {
                    val key_char = (TextUtils.indexOf("", '0', 0, 0) + 49228).toChar()
                    val key_int: Int = 53 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                    val key_code: Int = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 1216

                    val methodName = arrayOfNulls<Any>(1)
                    MyImportantMethod(0.toByte(), 0.toShort(), 0, methodName)

                    methodClass = MethodCache.resolve(
                        key_char, key_int, key_code, 1062864619, false, methodName[0] as String,
                        arrayOf<Class<*>>(
                            String::class.java, IPrepareCamera::class.java,
                            Boolean::class.javaObjectType
                        )
                    )
                }

                (methodClass as Method).invoke(unicoCheck, *params)

            } catch (e: Throwable) {
                // Unwraps the invocation wrapper as in prepareCameraInBackground, rethrowing on
                // the background thread.
                throw e.cause ?: e
            }
        }

        /*** Prepares the Selfie Camera */
        private fun prepareSelfieCameraWithConfigInBackground(
            cameraApi: UnicoCheckCameraImpl, configDataSource: AcessoBioConfigDataSource
        ) {
            val unicoCheck = cameraApi.unicoCheck
            val prepareCameraField = cameraApi.iPrepareCamera!!
            try {
                val params = arrayOfNulls<Any>(3)
                params[0] = configDataSource
                params[1] = prepareCameraField
                // The flag is false here, as in the generic camera path, so with the same find key
                // and signature this call matches prepareCameraInBackground.
                params[2] = false

                // Uses the same find key and resolve arguments as prepareCameraInBackground, so
                // both look up the same method.
                var methodClass: Any? = MethodCache.find(1477436182)

                if (methodClass == null) {
                    val key_char = ((ViewConfiguration.getEdgeSlop() shr 16) + 49227).toChar()
                    val key_int: Int = Color.argb(0, 0, 0, 0) + 53
                    val key_code: Int = 1216 - KeyEvent.keyCodeFromString("")

                    val methodName = arrayOfNulls<Any>(1)
                    MyImportantMethod(0.toByte(), 0.toShort(), 0, methodName)

                    methodClass = MethodCache.resolve(
                        key_char, key_int, key_code, -1306260673, false, methodName[0] as String,
                        arrayOf<Class<*>>(
                            AcessoBioConfigDataSource::class.java, IPrepareCamera::class.java,
                            Boolean::class.javaObjectType
                        )
                    )
                }

                (methodClass as Method).invoke(unicoCheck, *params)

            } catch (e: Throwable) {
                throw e.cause ?: e
            }

        }

        /*** Prepares the Document Camera */
        private fun prepareDocumentCameraInBackground(
            cameraApi: UnicoCheckCameraImpl, token: String
        ) {
            val unicoCheck = cameraApi.unicoCheck
            val prepareCameraField = cameraApi.iPrepareCamera!!
            try {
                val params = arrayOfNulls<Any>(3)

                params[0] = token
                params[1] = prepareCameraField
                // true is the only argument that sets the document token path apart from the
                // selfie token path.
                params[2] = true

                // Shares the token find key with prepareSelfieCameraInBackground, so both invoke
                // the same reflected method.
                var methodClass: Any? = MethodCache.find(-713953598)

                if (methodClass == null) {
                    val key_char = (49227 - View.MeasureSpec.getSize(0)).toChar()
                    val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                    val key_int: Int = 54 - currentThreadTimeMillis.compareTo(-1L)
                    val key_code: Int = TextUtils.indexOf("", "") + 1216

                    val methodName = arrayOfNulls<Any>(1)
                    MyImportantMethod(0.toByte(), 0.toShort(), 0, methodName)

                    methodClass = MethodCache.resolve(
                        key_char, key_int, key_code, 1062864619, false, methodName[0] as String,
                        arrayOf<Class<*>>(
                            String::class.java, IPrepareCamera::class.java,
                            Boolean::class.javaObjectType
                        )
                    )
                }

                (methodClass as Method).invoke(unicoCheck, *params)

            } catch (e: Throwable) {
                throw e.cause ?: e
            }

        }

        /*** Prepares the Document Camera */
        private fun prepareDocumentCameraWithConfigInBackground(
            cameraApi: UnicoCheckCameraImpl, configDataSource: AcessoBioConfigDataSource
        ) {
            val unicoCheck = cameraApi.unicoCheck
            val prepareCameraField = cameraApi.iPrepareCamera!!
            try {
                val params = arrayOfNulls<Any>(3)
                params[0] = configDataSource
                params[1] = prepareCameraField
                // The config-based document path also passes true, unlike both config-based selfie
                // and generic camera.
                params[2] = true

                var methodClass: Any? = MethodCache.find(1477436182)

                if (methodClass == null) {
                    val key_char = (49226 - TextUtils.indexOf("", '0', 0, 0)).toChar()
                    val key_int: Int = (ViewConfiguration.getTapTimeout() shr 16) + 53
                    val key_code: Int = Color.blue(0) + 1216

                    val methodName = arrayOfNulls<Any>(1)
                    MyImportantMethod(0.toByte(), 0.toShort(), 0, methodName)

                    methodClass = MethodCache.resolve(
                        key_char, key_int, key_code, -1306260673, false, methodName[0] as String,
                        arrayOf<Class<*>>(
                            AcessoBioConfigDataSource::class.java,
                            IPrepareCamera::class.java,
                            Boolean::class.javaObjectType
                        )
                    )
                }

                (methodClass as Method).invoke(unicoCheck, *params)

            } catch (e: Throwable) {
                // Any failure, including a failed name decode or a cast error, is rethrown here
                // rather than reported through onError.
                throw e.cause ?: e
            }

        }
    }
}
