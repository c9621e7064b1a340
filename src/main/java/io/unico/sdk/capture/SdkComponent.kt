package io.unico.sdk.capture

/** An SDK component as ComponentRegistry holds it; LayoutChangeListenerLoader and DrawableLoader resolve it. */
interface SdkComponent
