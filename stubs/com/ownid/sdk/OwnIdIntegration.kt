// Stand-in for the OwnID sign-in SDK (not served): what the app implements to register and log in its users.
package com.ownid.sdk

import com.ownid.sdk.event.LoginData

interface OwnIdIntegration {
    fun register(
        email: String,
        registrationParameters: RegistrationParameters?,
        registrationResponse: OwnIdResponse,
        callback: (Result<LoginData?>) -> Unit
    )

    fun login(loginResponse: OwnIdResponse, callback: (Result<LoginData?>) -> Unit)
}
