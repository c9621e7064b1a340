package io.unico.sdk.capture

/** What DefaultCaptureComponent and DefaultComponentProvider are built from. */
interface ComponentSource
