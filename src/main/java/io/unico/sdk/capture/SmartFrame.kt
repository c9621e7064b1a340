package io.unico.sdk.capture

/** A frame handed to the smart-frame listeners. */
class SmartFrame
