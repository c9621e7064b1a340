package io.unico.sdk.capture

/** The component LayoutChangeListenerLoader loads (the registered [SdkComponent]). */
interface LayoutChangeComponent
