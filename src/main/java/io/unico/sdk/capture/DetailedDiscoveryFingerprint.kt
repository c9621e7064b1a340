package io.unico.sdk.capture

/** The "detailedDiscoveryFingerprint" object of an SdkRequest; its callers read no member. */
class DetailedDiscoveryFingerprint
