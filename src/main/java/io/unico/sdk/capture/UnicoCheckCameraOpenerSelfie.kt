/*
 * Runs a selfie capture and publishes its progress through LiveData as a pair of a state and
 * optional extras. A start call posts Loading and starts the processor. A coroutine then runs the
 * SDK loader and a second check before asking the camera preparer for a capture. The restart call
 * skips the loader step. A captured image goes to the processor, whose callback reports
 * Processing, Failure or Success, and a success is encoded and posted with the extras.
 */
package io.unico.sdk.capture

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privora.acessobio_android.clean.ui.StartupActivity
import kotlinx.coroutines.launch

class UnicoCheckCameraOpenerSelfie(
    private val loader: UnicoCheckLoader,
    private val sdkInjectionsLoader: SdkInjectionsLoader,
    private val prepareCamera: SelfieCameraPreparer,
    private val selfieProcessor: SelfieProcessor,
    private val cameraPermission: SelfieResultEncoder,
    private val launcher: ActivityLauncher,
) : ViewModel() {

    /**
     * The mutable holder stays private so only this class can publish states, while observers read
     * it through result.
     */
    private val resultData = MutableLiveData<Pair<SelfieState, SelfieExtras?>>()
    val result: LiveData<Pair<SelfieState, SelfieExtras?>>
        get() = resultData

    // Loads the SDK first and only then checks whether the capture can start.
    fun startCapture() {
        // Loading is set synchronously with value rather than postValue, so this must be called on
        // the main thread, and observers see Loading before any coroutine work runs.
        resultData.value = Pair(SelfieState.Loading, null)
        selfieProcessor.start()
        viewModelScope.launch {
            val prepareCameraResult = loader.load()
            // Result exposes isSuccess and isFailure separately, and exactly one of them is true,
            // so only one branch runs.
            if (prepareCameraResult.isSuccess) {
                val uploadImageResult = sdkInjectionsLoader.getStringIsVideoOpen()
                if (uploadImageResult.isSuccess) {
                    captureSelfie()
                }
                // A failure of the second check posts code 77, while a loader failure posts code
                // 76 below.
                if (uploadImageResult.isFailure) {
                    postCaptureError()
                }
            }
            if (prepareCameraResult.isFailure) {
                resultData.postValue(
                    Pair(
                        SelfieState.Failed(76),
                        null
                    )
                )
            }
        }
    }

    /**
     * Repeats the start flow without calling the loader, so it relies on the SDK having been
     * loaded by an earlier start.
     */
    fun restartCapture() {
        resultData.value = Pair(SelfieState.Loading, null)
        selfieProcessor.start()
        viewModelScope.launch {
            val uploadImageResult = sdkInjectionsLoader.getStringIsVideoOpen()
            if (uploadImageResult.isSuccess) {
                captureSelfie()
            }
            if (uploadImageResult.isFailure) {
                postCaptureError()
            }
        }
    }

    fun cancelProcessing() {
        selfieProcessor.stop()
    }

    /**
     * A camera failure stops the processor and posts the camera's own error code instead of a
     * fixed one.
     */
    private fun captureSelfie() {
        prepareCamera.capture {
            when (it) {
                is CameraCaptureResult.Captured -> {
                    processImage(it.image())
                }
                is CameraCaptureResult.Failed -> {
                    selfieProcessor.stop()
                    resultData.postValue(
                        Pair(
                            SelfieState.Failed(it.errorCode()),
                            null
                        )
                    )
                }
            }
        }
    }

    private fun processImage(
        image: String
    ) {
        // The callback can fire several times. Processing carries no extras, while Success and
        // Failure stop the processor before posting their result.
        selfieProcessor.process(
            image,
        ) { inference, video ->
            when (inference) {
                is SelfieProcessor.State.Processing -> {
                    resultData.postValue(
                        Pair(
                            SelfieState.Processing,
                            null
                        )
                    )
                }
                is SelfieProcessor.State.Success -> {
                    selfieProcessor.stop()
                    deliverResult(
                        inference.result(),
                        video
                    )
                }
                is SelfieProcessor.State.Failure -> {
                    selfieProcessor.stop()
                    resultData.postValue(
                        Pair(
                            SelfieState.Failed(inference.errorCode()),
                            null
                        )
                    )
                }
            }
        }
    }

    private fun deliverResult(
        image: String?,
        video: SelfieExtras?,
    ) {
        // A null encoding posts code 78. A null image with a non-null encoding still succeeds,
        // with an empty string as the image, for example Success("", analysis).
        val analysisResult = cameraPermission.encode(image)
        if (analysisResult != null) {
            resultData.postValue(
                Pair(
                    SelfieState.Success(image ?: "", analysisResult),
                    video
                )
            )
        } else {
            resultData.postValue(
                Pair(
                    SelfieState.Failed(78),
                    null,
                )
            )
        }
    }

    private fun postCaptureError() {
        resultData.postValue(
            Pair(SelfieState.Failed(77), null)
        )
    }

    /**
     * Passes the two extras values, or null for both when there are no extras, and wraps onFinish
     * in its own lambda.
     */
    fun launchActivity(
        activity: StartupActivity, video: SelfieExtras?, title: CaptureTheme, onFinish: () -> Unit
    ) {
        launcher.launch(
            activity,
            video?.primaryValue(),
            video?.secondaryValue(),
            title, { onFinish() }
        )
    }

    private companion object
}
