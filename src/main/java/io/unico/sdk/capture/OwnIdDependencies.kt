package io.unico.sdk.capture

import com.ownid.sdk.OwnIdIntegration

/** What SessionVisibilityFactory builds for the OwnID sign-in: it holds the parts it was resolved with. */
class OwnIdDependencies(
    private val integration: OwnIdIntegration,
    private val settings: CaptureSettings,
    private val repository: CaptureRepository,
    private val session: CaptureSession,
    private val analytics: CaptureAnalytics,
)
