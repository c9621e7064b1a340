package io.unico.sdk.capture

/** The selfie camera API that SelfieCameraApiFactory builds; its callers call no member. */
interface SelfieCameraApi
