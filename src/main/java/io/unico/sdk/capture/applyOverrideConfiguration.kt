package io.unico.sdk.capture

/** The configuration that getColorIconTakePictureButton.buildText takes. */
interface applyOverrideConfiguration
