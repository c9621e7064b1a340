package io.unico.sdk.capture

/** The capture analytics that SessionVisibilityFactory resolves for OwnIdDependencies; its callers call no member. */
interface CaptureAnalytics
