package io.unico.sdk.capture

/** The attributes that getColorBackgroundTakePictureButton gives. */
interface obtainStyledAttributes
