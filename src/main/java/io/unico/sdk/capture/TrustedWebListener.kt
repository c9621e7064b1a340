package io.unico.sdk.capture

/** The listener that [TrustedWebLauncher.connect] hands on to its [SessionCallback]. */
interface TrustedWebListener
