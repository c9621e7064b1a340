/*
 * Suspending requests: one by token into Outcome, one into RequestResult.
 */
package io.unico.sdk.capture

interface RequestRepository {
    suspend fun request(token: String): Outcome<ResponseData>

    suspend fun fetch(accessToken: String?, processId: String?, sdkLogger: String?): RequestResult<Any?>
}
