package io.unico.sdk.capture

/** A key of CaptureModule, under which it registers ServiceResolver. */
interface ResolvedService
