package io.unico.sdk.capture

/** The listeners that [AuthFlowHandler] tells about the sign-in flows. */
interface AuthListeners {

    /** Told about the steps of a registration. */
    interface RegisterListener {
        fun onBusy(isBusy: Boolean)
        fun onReadyToRegister(loginId: String, authType: String)
        fun onLoggedIn(authType: String, authToken: String, loginData: String?)
        fun onError(cause: Throwable)
    }

    /** Told about the steps of a login. */
    interface LoginListener {
        fun onBusy(isBusy: Boolean)
        fun onLoggedIn(authType: String, authToken: String, loginData: String?)
        fun onError(cause: Throwable)
    }
}
