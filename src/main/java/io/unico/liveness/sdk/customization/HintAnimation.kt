package io.unico.liveness.sdk.customization

/** The guidance animation of the liveness screen (UICustomization); its callers set nothing on it. */
class HintAnimation
