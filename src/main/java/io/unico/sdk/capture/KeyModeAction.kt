package io.unico.sdk.capture

/** A key action, as an EventListener is given it. */
interface KeyModeAction
