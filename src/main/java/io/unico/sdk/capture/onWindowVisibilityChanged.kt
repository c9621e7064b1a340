package io.unico.sdk.capture

/** The visibility that getColorIconTakePictureButton.onVisibility takes. */
interface onWindowVisibilityChanged
