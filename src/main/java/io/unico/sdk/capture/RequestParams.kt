package io.unico.sdk.capture

/** What RemoteDataSource.fetch sends: the address, the identifier and credential, and the metadata. */
class RequestParams(
    val url: String,
    val identifier: String,
    val credential: String,
    val metadata: Any?
)
