package io.unico.sdk.capture

/** A request that JsonRequestExecutor fetches: the endpoint whose payload it sends. */
interface ApiRequest {
    fun getEndpoint(): Target

    /** The endpoint of an [ApiRequest]: the payload it carries. */
    interface Target {
        fun getPayload(): Any?
    }
}
