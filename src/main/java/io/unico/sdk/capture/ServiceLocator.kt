package io.unico.sdk.capture

import kotlin.reflect.KClass

/**
 * The SDK's dependency registry. Its parts are registered as factories under their type (a `single` is
 * built once, on first use) and resolved by type, or by type and name (falling back to the type when nothing
 * stands under that name). A type that nothing registered resolves to null: the callers throw
 * NotImplementedError with the type's name. A registration replaces
 * the one before it under the same key. DependencyRegistry, DependencyContainer, ServiceRegistry,
 * ComponentRegistry, SdkInjector, DependencyLocator, ModuleLocator and SystemConfig are this registry under
 * other names (ServiceLocatorNames.kt).
 */
object ServiceLocator {
    private val factories = HashMap<Any, () -> Any?>()

    @JvmStatic
    fun register(type: KClass<*>, factory: () -> Any?) {
        synchronized(factories) { factories[type] = factory }
    }

    @JvmStatic
    fun factory(type: KClass<*>, factory: () -> Any?) = register(type, factory)

    @JvmStatic
    fun registerFactory(type: KClass<*>, factory: () -> Any?) = register(type, factory)

    @JvmStatic
    fun defineMethod(type: KClass<*>, factory: () -> Any?) = register(type, factory)

    @JvmStatic
    fun single(type: KClass<*>, factory: () -> Any?) {
        val instance = lazy(factory)
        register(type) { instance.value }
    }

    @JvmStatic
    fun loadModules(modules: List<ModuleDefinition>) {
        for (module in modules) module.install()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> resolveKey(key: Any): T? {
        val factory = synchronized(factories) { factories[key] } ?: return null
        return factory() as T?
    }

    @JvmStatic
    fun <T : Any> resolve(type: KClass<T>): T? = resolveKey(type)

    @JvmStatic
    fun <T : Any> resolve(type: KClass<T>, name: String): T? = resolveKey(type to name) ?: resolveKey(type)

    @JvmStatic
    fun <T : Any> resolveNamed(type: KClass<T>, name: String): T? = resolve(type, name)

    @JvmStatic
    fun <T : Any> find(type: KClass<T>, name: String): T? = resolve(type, name)

    @JvmStatic
    fun <T : Any> findByClass(type: KClass<T>, name: String): T? = resolve(type, name)

    @JvmStatic
    fun <T : Any> get(type: KClass<T>): T? = resolve(type)

    @JvmStatic
    fun <T : Any> find(type: KClass<T>): T? = resolve(type)

    @JvmStatic
    fun <T : Any> findOrNull(type: KClass<T>): T? = resolve(type)

    @JvmStatic
    fun <T : Any> getOrNull(type: KClass<T>): T? = resolve(type)

    @JvmStatic
    fun <T : Any> resolveOrNull(type: KClass<T>): T? = resolve(type)

    @JvmStatic
    fun <T : Any> lookup(type: KClass<T>): T? = resolve(type)

    @JvmStatic
    fun <T : Any> getInstance(type: KClass<T>): T? = resolve(type)

    @JvmStatic
    fun <T : Any> getCachedMethod(type: KClass<T>): T? = resolve(type)
}
