package io.unico.sdk.capture

import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap

/**
 * The SDK's reflective method cache, keyed by the int ids its callers pass.
 *
 * The cache members (lookup, get, find, cached, ...) return the method cached under the id, or null.
 *
 * The resolve members (load, resolve, resolveMethod, loadMethod, ...) decode nothing: the class that
 * their key (key char, length, offset) names sits in a hidden table that this project does not hold,
 * so they throw [ClassNotFoundException] for that key.
 *
 * The other names of this resolver in the tree (ReflectionCache, MethodResolver, MethodLoader, ...)
 * are typealiases of this object.
 */
object MethodCache {

    private val methods = ConcurrentHashMap<Int, Method>()

    @JvmStatic
    fun lookup(id: Int): Method? = methods[id]

    @JvmStatic
    fun get(id: Int): Method? = methods[id]

    @JvmStatic
    fun find(id: Int): Method? = methods[id]

    @JvmStatic
    fun cached(id: Int): Method? = methods[id]

    @JvmStatic
    fun getCached(id: Int): Method? = methods[id]

    @JvmStatic
    fun cachedMethod(id: Int): Method? = methods[id]

    @JvmStatic
    fun getCachedMethod(id: Int): Method? = methods[id]

    @JvmStatic
    fun getMethod(id: Int): Method? = methods[id]

    @JvmStatic
    fun lookupMethod(id: Int): Method? = methods[id]

    @JvmStatic
    fun findCached(id: Int): Method? = methods[id]

    @JvmStatic
    fun lookupCache(id: Int): Method? = methods[id]

    /** The class named by the key is in a table the project doesn't hold: throws for the key. */
    private fun missing(key: Int, length: Int, offset: Int, id: Int): Nothing =
        throw ClassNotFoundException("hidden class table entry (key $key, length $length, offset $offset) for method $id")

    @JvmStatic
    fun resolve(key: Char, length: Int, offset: Int, id: Int, isStatic: Boolean, name: String,
                types: Array<out Class<*>?>?): Method = missing(key.code, length, offset, id)

    @JvmStatic
    fun resolve(offset: Int, key: Char, length: Int, id: Int, isStatic: Boolean, name: String,
                types: Array<out Class<*>?>?): Method = missing(key.code, length, offset, id)

    /** The same, for callers that spread the parameter types. */
    @JvmStatic
    @JvmName("resolveWithTypes")
    fun resolve(key: Char, length: Int, offset: Int, id: Int, isStatic: Boolean, name: String,
                vararg types: Class<*>): Method = missing(key.code, length, offset, id)

    @JvmStatic
    fun load(key: Char, length: Int, offset: Int, id: Int, isStatic: Boolean, name: String,
             types: Array<out Class<*>?>?): Method = missing(key.code, length, offset, id)

    @JvmStatic
    fun load(offset: Int, key: Char, length: Int, id: Int, isStatic: Boolean, name: String,
             types: Array<out Class<*>?>?): Method = missing(key.code, length, offset, id)

    @JvmStatic
    fun resolveMethod(key: Char, length: Int, offset: Int, id: Int, isStatic: Boolean, name: String,
                      types: Array<out Class<*>?>?): Method = missing(key.code, length, offset, id)

    @JvmStatic
    fun loadMethod(key: Char, length: Int, offset: Int, id: Int, isStatic: Boolean, name: String,
                   types: Array<out Class<*>?>?): Method = missing(key.code, length, offset, id)

    @JvmStatic
    fun findMethod(key: Char, length: Int, offset: Int, id: Int, isStatic: Boolean, name: String,
                   types: Array<out Class<*>?>?): Method = missing(key.code, length, offset, id)

    @JvmStatic
    fun findMethod(offset: Int, key: Char, length: Int, id: Int, isStatic: Boolean, name: String,
                   types: Array<out Class<*>?>?): Method = missing(key.code, length, offset, id)

    @JvmStatic
    fun create(key: Char, length: Int, offset: Int, id: Int, isStatic: Boolean, name: String,
               types: Array<out Class<*>?>?): Method = missing(key.code, length, offset, id)

    @JvmStatic
    fun defineMethod(key: Char, length: Int, offset: Int, id: Int, isStatic: Boolean, name: String,
                     types: Array<out Class<*>?>?): Method = missing(key.code, length, offset, id)

    @JvmStatic
    fun register(key: Char, length: Int, offset: Int, id: Int, isStatic: Boolean, name: String,
                 types: Array<out Class<*>?>?): Method = missing(key.code, length, offset, id)

    @JvmStatic
    fun lookup(key: Char, length: Int, offset: Int, id: Int, isStatic: Boolean, name: String,
               types: Array<out Class<*>?>?): Method = missing(key.code, length, offset, id)
}
