package io.unico.sdk.capture

/** The screen customization that LivenessSdk.setCustomization takes. */
interface CustomizationSettings
