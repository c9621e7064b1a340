package io.unico.sdk.capture

/** The one capture manager, holding the configuration that [CaptureManagerProvider] gives it. */
class CaptureManager private constructor() {

    private var configuration: CaptureConfiguration? = null

    fun configure(configuration: CaptureConfiguration) {
        this.configuration = configuration
    }

    companion object {
        @JvmStatic
        val instance: CaptureManager = CaptureManager()
    }
}
