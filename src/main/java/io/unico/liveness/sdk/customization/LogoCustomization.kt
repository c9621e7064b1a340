package io.unico.liveness.sdk.customization

/** The logo of the liveness screen (UICustomization); its callers set nothing on it. */
class LogoCustomization
