package io.unico.sdk.capture

/** The app version that VersionHolder holds and ConfigProvider gives. */
interface AppVersion
