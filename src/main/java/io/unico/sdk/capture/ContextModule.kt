package io.unico.sdk.capture

import android.content.Context

/** Registers the given Context in ServiceLocator under Context::class, as CaptureServiceClient loads it. */
class ContextModule(private val context: Context) : ModuleDefinition {
    override fun install() {
        ServiceLocator.register(Context::class) { context }
    }
}
