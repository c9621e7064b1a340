package io.unico.sdk.capture

/** The capture component (DefaultCaptureComponent); CaptureModule registers ServiceProvider under it. */
interface CaptureComponent
