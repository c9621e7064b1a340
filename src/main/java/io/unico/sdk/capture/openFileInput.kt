package io.unico.sdk.capture

/** The file result that getColorBackgroundPopupError and getColorIconTakePictureButton are told of. */
interface openFileInput
