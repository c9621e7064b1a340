package io.unico.sdk.capture

/** The task a [CaptureTitle] belongs to. */
interface CaptureTask
