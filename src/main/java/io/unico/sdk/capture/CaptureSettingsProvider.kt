package io.unico.sdk.capture

/** The capture settings part of CameraCaptureInjections, resolved from ServiceLocator. */
interface CaptureSettingsProvider
