package io.unico.sdk.capture

import com.privora.acessobio_android.AcessoBioListener

/** A part of CaptureModule, built by AcessoBioListenerProvider over the registered AcessoBioListener. */
class ListenerBinding(private val listener: AcessoBioListener)
