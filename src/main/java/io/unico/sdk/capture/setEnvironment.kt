package io.unico.sdk.capture

/** The environment that getColorBackgroundButtonPopupError is told of. */
interface setEnvironment
