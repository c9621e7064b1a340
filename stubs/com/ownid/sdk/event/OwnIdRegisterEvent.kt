// Stand-in for the OwnID sign-in SDK (not served): the events of a registration flow.
package com.ownid.sdk.event

sealed class OwnIdRegisterEvent {
    class Busy(val isBusy: Boolean) : OwnIdRegisterEvent()
    class ReadyToRegister(val loginId: String, val authType: String) : OwnIdRegisterEvent()
    class LoggedIn(val authType: String, val authToken: String, val loginData: LoginData?) : OwnIdRegisterEvent()
    class Error(val cause: Throwable) : OwnIdRegisterEvent()
    object Undo : OwnIdRegisterEvent()
}
