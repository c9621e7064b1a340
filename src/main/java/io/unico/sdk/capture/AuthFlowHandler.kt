/*
 * Turns OwnID register and login events into calls on the caller's listener interfaces. Subclasses
 * attach those flows to buttons and finish registration. Register events go through an instance
 * method so that a ReadyToRegister event can pass the e-mail to completeRegistration. Login events
 * need no subclass state and go through a static companion method. A null listener turns every
 * event into a no-op except ReadyToRegister.
 */
package io.unico.sdk.capture

import com.ownid.sdk.event.OwnIdLoginEvent
import com.ownid.sdk.event.OwnIdRegisterEvent
import com.ownid.sdk.view.OwnIdButton

public abstract class AuthFlowHandler {

    public fun handleRegisterEvent(
        inference: AuthListeners.RegisterListener?,
        event: OwnIdRegisterEvent,
        email: String
    ) {
        when (event) {
            is OwnIdRegisterEvent.Busy -> {
                inference?.onBusy(event.isBusy)
            }

            is OwnIdRegisterEvent.ReadyToRegister -> {
                inference?.onReadyToRegister(event.loginId, event.authType)
                // This runs after the listener callback, whether or not a listener was supplied,
                // so registration still completes with a null listener.
                completeRegistration(email)
            }

            is OwnIdRegisterEvent.LoggedIn -> {
                inference?.onLoggedIn(
                    event.authType,
                    event.authToken,
                    event.loginData?.toString()
                )
            }

            is OwnIdRegisterEvent.Error -> {
                inference?.onError(event.cause)
            }

            OwnIdRegisterEvent.Undo -> Unit
        }
    }

    public abstract fun attachRegister(
        ownIdButton: OwnIdButton,
        email: String,
        listener: AuthListeners.RegisterListener?
    )

    public abstract fun attachLogin(ownIdButton: OwnIdButton, listener: AuthListeners.LoginListener?)

    /**
     * Called with the e-mail passed to [handleRegisterEvent] once registration can proceed.
     */
    public abstract fun completeRegistration(email: String)

    public companion object {

        // @JvmStatic lets Java callers use AuthFlowHandler.handleLoginEvent without going through
        // Companion.
        @JvmStatic
        public fun handleLoginEvent(
            listener: AuthListeners.LoginListener?,
            event: OwnIdLoginEvent
        ) {
            when (event) {
                is OwnIdLoginEvent.Busy -> {
                    listener?.onBusy(event.isBusy)
                }

                is OwnIdLoginEvent.LoggedIn -> {
                    listener?.onLoggedIn(event.authType, event.authToken, event.loginData?.toString())
                }

                is OwnIdLoginEvent.Error -> {
                    listener?.onError(event.cause)
                }

                else -> Unit
            }
        }
    }
}
