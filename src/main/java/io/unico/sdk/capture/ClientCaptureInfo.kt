package io.unico.sdk.capture

/** The capture's client information that DefaultCaptureInfoProvider builds; [extra] is always null there. */
class ClientCaptureInfo(
    val packageName: String,
    val extra: Any?,
    val organizationName: String,
    val sessionId: String,
    val appName: String,
    val applicationCode: String,
)
