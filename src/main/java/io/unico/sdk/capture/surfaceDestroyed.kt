package io.unico.sdk.capture

/** Holds the callback type that getColorBackgroundPopupError.onCallback takes. */
interface surfaceDestroyed {
    /** The callback that getColorBackgroundPopupError.onCallback takes. */
    interface onErrorAcessoBio
}
