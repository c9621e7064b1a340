package io.unico.sdk.capture

/** The camera component built on the registered document component. */
class CameraComponentImpl(private val document: DocumentComponent) : CameraComponent
