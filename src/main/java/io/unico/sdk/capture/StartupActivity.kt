package io.unico.sdk.capture

/**
 * The name ListenerSetup gives the listener whose handlers it copies into ListenerSlots (not the screen
 * com.privora.acessobio_android.clean.ui.StartupActivity); its callers use only the nested listener.
 */
interface StartupActivity {
    interface AcessoBioListener {
        fun successHandler(): Any?
        fun errorHandler(): Any?
        fun cancelHandler(): Any?
        fun timeoutHandler(): Any?
        fun cameraHandler(): Any?
        fun permissionHandler(): Any?
        fun startHandler(): Any?
    }
}
