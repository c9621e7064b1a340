package io.unico.sdk.capture

/** A key of CaptureModule, under which it registers ServiceLambda. */
interface ServiceBinding
