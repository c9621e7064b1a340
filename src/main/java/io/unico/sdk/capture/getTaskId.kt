package io.unico.sdk.capture

/** The task id that getColorBackgroundPopupError and getColorIconTakePictureButton are told of. */
interface getTaskId
