package io.unico.sdk.capture

/** The state that getColorIconTakePictureButton.onDataDir takes. */
interface getDataDir
