package io.unico.sdk.capture

import java.lang.reflect.Method
import kotlin.reflect.KClass

// The resolver ([MethodCache]) and the registry ([ServiceLocator]) under the names the scrambled files call
// them by. Each member only hands on to the existing one: the cache members return the method cached under
// the id or null; the resolve members decode nothing and throw ClassNotFoundException for the key (the class
// it names sits in a hidden table the project doesn't hold; see MethodCache).

object onSystemChangedTypeCameraTimeoutFaceInference {
    @JvmStatic
    fun AcessoBioListener(id: Int): Method? = MethodCache.lookup(id)

    @JvmStatic
    fun cached(id: Int): Method? = MethodCache.cached(id)

    @JvmStatic
    fun onSystemClosedCameraTimeoutSession(key: Char, length: Int, offset: Int, id: Int, isStatic: Boolean, name: String,
                                           types: Array<out Class<*>?>?): Method =
        MethodCache.resolve(key, length, offset, id, isStatic, name, types)

    @JvmStatic
    fun load(key: Char, length: Int, offset: Int, id: Int, isStatic: Boolean, name: String,
             types: Array<out Class<*>?>?): Method = MethodCache.load(key, length, offset, id, isStatic, name, types)
}

object isHapticFeedbackEnabled {
    @JvmStatic
    fun register(type: KClass<*>, factory: () -> Any?) = ServiceLocator.register(type, factory)

    @JvmStatic
    fun onSystemClosedCameraTimeoutSession(type: KClass<*>, factory: () -> Any?) = ServiceLocator.register(type, factory)

    @JvmStatic
    fun onSystemClosedCameraTimeoutSession(modules: List<ModuleDefinition>) = ServiceLocator.loadModules(modules)

    @JvmStatic
    fun onSystemChangedTypeCameraTimeoutFaceInference(type: KClass<*>, factory: () -> Any?) = ServiceLocator.single(type, factory)

    @JvmStatic
    fun <T : Any> resolve(type: KClass<T>): T? = ServiceLocator.resolve(type)

    @JvmStatic
    fun <T : Any> onErrorAcessoBio(type: KClass<T>): T? = ServiceLocator.resolve(type)
}
