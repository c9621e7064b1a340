package io.unico.sdk.capture

/** A key of CaptureModule (BindServiceFactory); SessionHost resolves it. */
interface ServiceBinder
