package io.unico.sdk.capture

/** What CaptureViewModel posts while it loads a menu: loading, the menu, the plain link, or the failure. */
sealed class MenuCaptureState {
    object Loading : MenuCaptureState()

    class MenuLoaded(val data: MenuResponseData) : MenuCaptureState()

    class LinkLoaded(val link: String) : MenuCaptureState()

    class Failed(val error: Throwable) : MenuCaptureState()
}
