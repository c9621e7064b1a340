package io.unico.sdk.capture

/** The "passkeyConfig" object of an SdkConfig, as the server sends it; its callers read no member. */
class PasskeyConfig
