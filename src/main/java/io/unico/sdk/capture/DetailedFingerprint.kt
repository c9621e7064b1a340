package io.unico.sdk.capture

/** The "detailedFingerprint" object of an SdkRequest; its callers read no member. */
class DetailedFingerprint
