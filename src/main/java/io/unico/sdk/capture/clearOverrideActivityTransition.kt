package io.unico.sdk.capture

/** The licence that LicenseInfo's "license" field holds. */
class clearOverrideActivityTransition
