package io.unico.sdk.capture

import com.privora.acessobio_android.AcessoBioListener

/** Builds the [ListenerBinding] that CaptureModule registers, from the [AcessoBioListener] registered in the [ServiceLocator]. */
internal object AcessoBioListenerProvider : () -> ListenerBinding {
    override fun invoke(): ListenerBinding {
        val listener = ServiceLocator.resolve(AcessoBioListener::class)
            ?: throw NotImplementedError("${AcessoBioListener::class.simpleName}")
        return ListenerBinding(listener)
    }
}
