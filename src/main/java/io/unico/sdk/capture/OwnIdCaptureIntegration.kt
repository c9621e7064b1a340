/*
 * Connects the identity library's integration callbacks to the app's registration repository.
 * Register passes the email and the response payload's data to the repository on a background
 * coroutine, then reports the outcome as a null login result. Login answers at once with a null
 * success and never touches the repository.
 */
package io.unico.sdk.capture

import com.ownid.sdk.OwnIdIntegration
import com.ownid.sdk.OwnIdResponse
import com.ownid.sdk.RegistrationParameters
import com.ownid.sdk.event.LoginData
import kotlin.Result
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class OwnIdCaptureIntegration(private val registrationRepository: RegistrationRepository,
                                                  private val lifecycle: CaptureLifecycle,
                                                  private val dispatcher: CoroutineDispatcher = Dispatchers.IO) :
        OwnIdIntegration, CoroutineScope {

    /**
     * The context holds only the dispatcher and no Job, so each launched registration has no
     * parent job.
     */
    override val coroutineContext: CoroutineContext get() = dispatcher

    override fun register(
            email: String,
            registrationParameters: RegistrationParameters?,
            registrationResponse: OwnIdResponse,
            callback: (Result<LoginData?>) -> Unit
    ) {
        // Registration runs in the background; the caller is answered with its outcome.
        launch(dispatcher) {
            // runCatching turns any repository exception into a failed Result, and on success the
            // repository's return value is replaced by null. The callback runs on the dispatcher's
            // thread, not the caller's.
            callback(runCatching { registrationRepository.register(email, ownIdData(registrationResponse), 1) }.map { null })
        }
    }

    override fun login(loginResponse: OwnIdResponse, callback: (Result<LoginData?>) -> Unit) {
        callback(Result.success(null))
    }

    companion object {
        /**
         * Yields null when either the response or its payload is null.
         */
        @JvmStatic
        fun ownIdData(response: OwnIdResponse?): String? = response?.payload?.data
    }
}
