package io.unico.sdk.capture

/** The retry callback that getColorBackgroundPopupError.onPath takes. */
interface getFileStreamPath
