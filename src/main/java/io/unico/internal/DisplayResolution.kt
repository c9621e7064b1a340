package io.unico.internal

/** The display resolution in an AntiScamCustomization (read from JSON); its callers read no member. */
internal class DisplayResolution
