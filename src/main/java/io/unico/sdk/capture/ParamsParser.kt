package io.unico.sdk.capture

/** Reads the request parameters out of a code (SendParamsUseCase). */
interface ParamsParser {
    fun parse(code: String): Map<String, String>
}
