// Stand-in for the OwnID sign-in SDK (not served): the events of a log-in flow.
package com.ownid.sdk.event

sealed class OwnIdLoginEvent {
    class Busy(val isBusy: Boolean) : OwnIdLoginEvent()
    class LoggedIn(val authType: String, val authToken: String, val loginData: LoginData?) : OwnIdLoginEvent()
    class Error(val cause: Throwable) : OwnIdLoginEvent()
}
