package io.unico.sdk.capture

/**
 * The states UnicoCheckCameraOpenerSelfie posts for a selfie capture, observed by StartupActivity.
 * Not sealed: StartupActivity handles Loading, Success, Failed and Error and leaves Processing alone.
 */
abstract class SelfieState {

    object Loading : SelfieState()

    object Processing : SelfieState()

    object Error : SelfieState()

    class Success(private val imageBase64Front: String, private val imageBase64Back: String) : SelfieState() {
        fun imageBase64Front(): String = imageBase64Front

        fun imageBase64Back(): String = imageBase64Back
    }

    class Failed(private val errorCode: Int) : SelfieState() {
        fun errorCode(): Int = errorCode
    }
}
