/*
 * Exposes a module definition that registers a factory creating RegisteredService instances.
 */
package io.unico.sdk.capture

object ServiceModule {

    @JvmStatic
    fun definition(): ModuleDefinition = ModuleDefinition {
        ServiceRegistry.registerFactory(RegisteredService::class) { RegisteredService() }
    }
}
