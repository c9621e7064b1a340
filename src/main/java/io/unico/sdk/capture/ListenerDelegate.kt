/*
 * Passes each environment it receives straight to the injected EnvironmentHandler. The companion
 * forwards cached and resolve unchanged to MethodCache, and @JvmStatic lets Java callers use them
 * as static methods.
 */
package io.unico.sdk.capture

import java.lang.reflect.Method

class ListenerDelegate(private val handler: EnvironmentHandler) : EnvironmentListener {

    override fun onEnvironment(environment: CaptureEnvironment) {
        handler.handle(environment)
    }

    // The resolver (MethodCache) under the name DrawableLoader and LayoutChangeListenerLoader call it by.
    companion object {
        @JvmStatic
        fun cached(id: Int): Method? = MethodCache.cached(id)

        @JvmStatic
        fun resolve(key: Char, length: Int, offset: Int, id: Int, isStatic: Boolean, name: String,
                    types: Array<out Class<*>?>?): Method = MethodCache.resolve(key, length, offset, id, isStatic, name, types)
    }
}
