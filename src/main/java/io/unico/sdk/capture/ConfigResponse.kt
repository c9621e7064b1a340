package io.unico.sdk.capture

/** The configuration handed to [AcessoBioConfigJsonHostInfo.onConfigLoaded]. */
class ConfigResponse
