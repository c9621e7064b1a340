/*
 * Forwards a token request straight to the repository and returns its outcome unchanged.
 */
package io.unico.sdk.capture

public class RequestUseCase(private val requestRepository: RequestRepository) {

	public suspend fun request(token: String): Outcome<ResponseData> {
		return requestRepository.request(token)
	}

}
