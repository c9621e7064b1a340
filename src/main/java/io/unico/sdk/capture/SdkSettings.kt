package io.unico.sdk.capture

/** The settings that LivenessSdkController hands to [LivenessSdk.applySettings]. */
interface SdkSettings
