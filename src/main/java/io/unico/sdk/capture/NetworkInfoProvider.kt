package io.unico.sdk.capture

import android.content.Context
import android.net.ConnectivityManager

/** Network facts read through the system ConnectivityManager of the given context. */
abstract class NetworkInfoProvider(private val context: Context) {
    fun connectivityManager(): ConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    abstract fun ipAddress(): String?

    abstract fun downstreamBandwidth(): String?

    abstract fun connectionType(): String?
}
