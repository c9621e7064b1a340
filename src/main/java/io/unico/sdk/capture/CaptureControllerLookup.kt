package io.unico.sdk.capture

/** The controller ReflectiveLookupLambda returns (DefaultCaptureController); its callers call no member. */
interface CaptureControllerLookup
