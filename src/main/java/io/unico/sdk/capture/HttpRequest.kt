package io.unico.sdk.capture

import java.lang.reflect.Type

/** An HTTP request as HttpNetworkClient sends it: address, path parameter, method, headers, body, and the type its response is read as. */
interface HttpRequest {
    fun url(): String

    fun pathParameter(): PathParameter?

    fun method(): HttpMethod

    fun headers(): Map<String, String>

    fun body(): Any?

    fun responseType(): Type
}
