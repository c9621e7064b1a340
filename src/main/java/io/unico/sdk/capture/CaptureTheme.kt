package io.unico.sdk.capture

/** The title theme that StartupActivity keeps and hands to UnicoCheckCameraOpenerSelfie's result screen. */
class CaptureTheme
