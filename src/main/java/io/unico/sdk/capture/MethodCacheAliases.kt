package io.unico.sdk.capture

// Other names the SDK's files give to its one reflective method cache, [MethodCache].
typealias ReflectionCache = MethodCache
typealias ReflectiveMethodCache = MethodCache
typealias MethodResolver = MethodCache
typealias MethodLoader = MethodCache
typealias MethodRegistry = MethodCache
typealias ReflectionLoader = MethodCache
typealias ReflectionResolver = MethodCache
typealias DynamicMethods = MethodCache
typealias DynamicMethodLoader = MethodCache
typealias MethodLookup = MethodCache
typealias ReflectedMethods = MethodCache
typealias ReflectionRegistry = MethodCache
typealias ReflectionUtils = MethodCache
typealias Reflector = MethodCache
typealias CipherMethods = MethodCache
