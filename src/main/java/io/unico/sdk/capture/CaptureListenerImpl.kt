/*
 * Holds a handler given at construction for use as a CaptureHandlerListener.
 */
package io.unico.sdk.capture

class CaptureListenerImpl(private val handler: CaptureHandler) : CaptureHandlerListener
