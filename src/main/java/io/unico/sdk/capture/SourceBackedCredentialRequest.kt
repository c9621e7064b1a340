/*
 * Each suspend fetch reads the CredentialSource once and returns CredentialResultMapper's mapping
 * of that result.
 */
package io.unico.sdk.capture

class SourceBackedCredentialRequest(private val source: CredentialSource) : CredentialRequest {

    override suspend fun fetch(): CredentialResult =
        CredentialResultMapper.map(
            source.fetch(),
        )
}
