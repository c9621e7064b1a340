package io.unico.liveness.sdk.customization

/**
 * The anti-scam hint of the liveness screen (UICustomization); its callers set nothing on it.
 * Not io.unico.internal.AntiScamCustomization, an internal class of another shape (density, resolution).
 */
class AntiScamCustomization
