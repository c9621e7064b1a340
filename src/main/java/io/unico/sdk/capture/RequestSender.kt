package io.unico.sdk.capture

/** Sends a request payload and gives back the response body (JsonRequestExecutor). */
interface RequestSender {
    fun send(payload: RequestPayload): String
}
