/*
 * Exposes applyListener to Java as a static method of the ListenerSetup class. It reads each of
 * the seven handlers from the listener once and passes it to the matching ListenerSlots slot.
 */
@file:JvmName("ListenerSetup")

package io.unico.sdk.capture

// Copies each handler of the listener into its shared slot.
fun applyListener(listener: StartupActivity.AcessoBioListener) {
    ListenerSlots.successHandler.set(listener.successHandler())
    ListenerSlots.errorHandler.set(listener.errorHandler())
    ListenerSlots.cancelHandler.set(listener.cancelHandler())
    ListenerSlots.timeoutHandler.set(listener.timeoutHandler())
    ListenerSlots.cameraHandler.set(listener.cameraHandler())
    ListenerSlots.permissionHandler.set(listener.permissionHandler())
    ListenerSlots.startHandler.set(listener.startHandler())
}
