package io.unico.sdk.capture

/** Sends request parameters and answers with the server's response (SendParamsUseCase). */
interface ParamsSender {
    suspend fun send(params: Map<String, String>): Outcome<ResponseData>
}
