package io.unico.sdk.capture

/** The listener that LivenessSdkController hands to [LivenessSdk.setEventListener]. */
interface SdkEventListener
