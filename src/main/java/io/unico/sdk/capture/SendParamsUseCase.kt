/*
 * Parses the code into parameters, then sends them and returns the sender's outcome. Parsing
 * always happens before sending.
 */
package io.unico.sdk.capture

internal class SendParamsUseCase(
    private val paramsSender: ParamsSender,
    private val paramsParser: ParamsParser
) {

    suspend fun send(code: String): Outcome<ResponseData> =
        paramsSender.send(paramsParser.parse(code))
}
