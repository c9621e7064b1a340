package io.unico.internal

/** The outcome of one media item's upload: the server's answer, or the error. */
internal sealed class OzUploadResult {
    abstract val name: String

    class Success(override val name: String, val response: String) : OzUploadResult()

    class Failure(override val name: String, val error: Throwable) : OzUploadResult()
}
