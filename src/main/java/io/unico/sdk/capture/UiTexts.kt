package io.unico.sdk.capture

/** The "uiTexts" object of an SdkConfig, as the server sends it; its callers read no member. */
class UiTexts
