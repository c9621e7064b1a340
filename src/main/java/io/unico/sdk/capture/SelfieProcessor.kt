package io.unico.sdk.capture

/** Processes a captured selfie for UnicoCheckCameraOpenerSelfie, reporting its state and extras. */
interface SelfieProcessor {
    fun start()

    fun stop()

    fun process(image: String, callback: (State, SelfieExtras?) -> Unit)

    sealed class State {
        object Processing : State()

        class Success(private val result: String?) : State() {
            fun result(): String? = result
        }

        class Failure(private val errorCode: Int) : State() {
            fun errorCode(): Int = errorCode
        }
    }
}
