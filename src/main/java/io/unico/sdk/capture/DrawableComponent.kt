package io.unico.sdk.capture

/** What DrawableLoader loads: the registered SdkComponent taken as a drawable component. */
interface DrawableComponent
