package io.unico.sdk.capture

class ListenerDelegate(private val handler: EnvironmentHandler) : EnvironmentListener {

    override fun onEnvironment(environment: CaptureEnvironment) {
        handler.handle(environment)
    }
}
