package io.unico.sdk.capture

/** The SDK component that DrawableLoader and LayoutChangeListenerLoader find in ComponentRegistry. */
interface SdkComponent
