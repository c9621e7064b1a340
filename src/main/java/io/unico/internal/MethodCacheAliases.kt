package io.unico.internal

// The names this package's files give to the SDK's one reflective method cache,
// io.unico.sdk.capture.MethodCache.
typealias MethodCache = io.unico.sdk.capture.MethodCache
typealias ReflectionCache = io.unico.sdk.capture.MethodCache
typealias ReflectCache = io.unico.sdk.capture.MethodCache
typealias MethodResolver = io.unico.sdk.capture.MethodCache
typealias MethodLoader = io.unico.sdk.capture.MethodCache
typealias MethodRegistry = io.unico.sdk.capture.MethodCache
