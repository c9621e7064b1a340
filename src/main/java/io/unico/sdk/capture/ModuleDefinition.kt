package io.unico.sdk.capture

/** A module of the SDK: install() registers its parts in ServiceLocator (ServiceLocator.loadModules). */
fun interface ModuleDefinition {
    fun install()
}

typealias ModuleInitializer = ModuleDefinition
typealias ModuleLoader = ModuleDefinition
