package io.unico.sdk.capture

/** The route that getColorIconTakePictureButton.isEnabled takes. */
interface getExternalCacheDirs
