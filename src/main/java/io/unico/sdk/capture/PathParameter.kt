package io.unico.sdk.capture

/** A parameter of a request's path: HttpNetworkClient puts [value] in the place of [key] in the address. */
class PathParameter(private val key: String, private val value: String) {
    fun key(): String = key

    fun value(): String = value
}
