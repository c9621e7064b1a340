package io.unico.sdk.capture

/** The selfie camera API that SelfieCameraOpener3 builds; its callers call no member. */
interface SelfieCameraApi
