package io.unico.sdk.capture

/** What ReflectiveLookupLambda creates (a DefaultCaptureController); CaptureTimeoutFactories registers the lambda under this type. */
interface ReflectiveLookup
