package io.unico.sdk.capture

import com.google.gson.Gson

/**
 * Singleton holder for the shared Gson instance.
 */
object GsonHolder {

    @JvmStatic
    val gson: Gson = Gson()
}
