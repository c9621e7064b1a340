/*
 * Sends an HTTP request through an HttpURLConnection and turns the reply into a NetworkResult for
 * a suspended caller. execute moves to the dispatcher, takes the mutex and suspends; sendRequest
 * builds the URL and opens the connection; performRequest sets the method, headers and body, reads
 * status and content; handleResponse parses the content with Gson into the request's response
 * type. Every path resumes the continuation once, with Success or Failure, and only handleResponse
 * reports errors.
 */
package io.unico.sdk.capture

import com.google.gson.Gson

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal class HttpNetworkClient(
    private val connectionFactory: ConnectionFactory,
    private val dispatcher: CoroutineDispatcher,
    private val errorReporter: ErrorReporter
) : NetworkClient {
    /**
     * Held for a whole request, so a second caller waits until the first one's continuation has
     * resumed.
     */
    private val mutex = Mutex()

    // Requests run one at a time on the given dispatcher.
    override suspend fun <T> execute(request: HttpRequest): NetworkResult<T> =
        withContext(dispatcher) {
            mutex.withLock {
                // sendRequest runs synchronously inside this block, so the blocking I/O happens on
                // the dispatcher's thread.
                suspendCoroutine<NetworkResult<T>> { continuation ->
                    sendRequest(request, continuation)
                }
            }
        }

    private fun <T> sendRequest(
        request: HttpRequest,
        continuation: Continuation<NetworkResult<T>>
    ) {
        val url = buildUrl(request)

        // If no connection is returned, the caller still resumes, with the generic failure and no
        // status code.
        ConnectionFactory.openConnection(url)?.also {
            performRequest(request, it, continuation)
        }
            ?: continuation.resume(NetworkResult.Failure(NetworkError(GENERIC_ERROR_MESSAGE)))
    }

    private fun buildUrl(request: HttpRequest): URL =
        URL(replacePathParameter(request.url(), request.pathParameter()))

    /**
     * Replaces each occurrence of the parameter's key in the URL with its value; with no parameter
     * the URL is used unchanged.
     */
    private fun replacePathParameter(url: String, pathParameter: PathParameter?): String =
        pathParameter?.let { url.replace("" + it.key() + "", it.value()) } ?: url

    private fun <T> performRequest(
        request: HttpRequest,
        httpURLConnection: HttpURLConnection,
        continuation: Continuation<NetworkResult<T>>
    ) {
        try {
            httpURLConnection.requestMethod = request.method().methodName()

            setHeaders(httpURLConnection, request)
            writeBody(httpURLConnection, request)

            // Reading the status code sends the request, so headers and body must already be
            // written.
            val responseCode = httpURLConnection.responseCode
            val responseMessage = httpURLConnection.responseMessage
            val content = readContent(httpURLConnection)

            // Disconnects only after readContent has drained the stream it needs.
            httpURLConnection.disconnect()
            handleResponse(
                request = request,
                httpResponse = responseCode,
                httpErrorMessage = responseMessage,
                httpContent = content,
                continuation = continuation
            )
        } catch (e: Throwable) {
            // I/O or setup failures end here without reaching the error reporter.
            continuation.resume(NetworkResult.Failure(NetworkError(GENERIC_ERROR_MESSAGE)))
        }
    }

    private fun <T> handleResponse(
        request: HttpRequest,
        httpResponse: Int,
        httpErrorMessage: String,
        httpContent: String,
        continuation: Continuation<NetworkResult<T>>
    ) {
        // Any 4xx or 5xx counts as an error, even if its body is valid JSON.
        val isError = httpResponse in 400..599
        try {
            if (isError) {
                throw Throwable(httpErrorMessage)
            }

            // If a 2xx body holds no JSON value, Gson returns null and this is treated as a
            // failure too.
            val responseBody: T = Gson()
                .fromJson<T>(httpContent, request.responseType())
                ?: throw Throwable(httpErrorMessage)

            continuation.resume(NetworkResult.Success(responseBody))
        } catch (ex: Throwable) {
            reportError(
                properties = listOf(
                    ErrorProperty(URL_KEY, request.url()),
                    ErrorProperty(STATUS_CODE_KEY, httpResponse.toString()),
                    ErrorProperty(CONTENT_KEY, httpContent),
                    ErrorProperty(MESSAGE_KEY, httpErrorMessage),
                ),
                hint = ERROR_HINT,
                th = ex
            )

            // The failure carries the real status code, so a parse failure on a 200 still reports
            // 200.
            continuation.resume(
                NetworkResult.Failure(NetworkError(httpErrorMessage, httpResponse))
            )
        }
    }

    private fun setHeaders(
        httpURLConnection: HttpURLConnection,
        request: HttpRequest
    ) {
        for ((key, value) in request.headers()) {
            httpURLConnection.setRequestProperty(key, value)
        }
    }

    // Only methods that carry a body write one; non-string bodies are sent as JSON.
    private fun writeBody(
        httpURLConnection: HttpURLConnection,
        request: HttpRequest
    ) {
        // GET, DELETE and any other method send no body, so the output stream is never opened for
        // them.
        if (request.method() in listOf(
                HttpMethod.POST,
                HttpMethod.PUT,
                HttpMethod.PATCH
            )
        ) {
            httpURLConnection.outputStream.use {
                it.write(when (request.body()) {
                    is String -> request.body() as String
                    else -> Gson().toJson(request.body())
                }.toByteArray(StandardCharsets.UTF_8))
            }
        }
    }

    // Reads the body from the input stream on success and from the error stream on 4xx/5xx.
    private fun readContent(httpURLConnection: HttpURLConnection): String {
        val builder = StringBuilder()
        // Codes outside 100..599 leave the reader null, and the method returns an empty result.
        val responseCode = httpURLConnection.responseCode
        val reader = when (responseCode) {
            in 100..399 -> BufferedReader(InputStreamReader(httpURLConnection.inputStream))
            in 400..599 -> BufferedReader(InputStreamReader(httpURLConnection.errorStream))
            else -> null
        }
        while (true) {
            val line = reader?.readLine() ?: break
            // Each line is trimmed and appended with no separator, so "  {\"a\":\n  1}" becomes
            // "{\"a\":1}"; this also joins multi-line text inside JSON strings.
            builder.append(line.trim { it <= ' ' })
        }
        return builder.toString()
    }

    private fun reportError(
        properties: List<ErrorProperty>,
        hint: String,
        th: Throwable
    ) {
        // The hint is attached under the error tag key, beside the URL, status, content and
        // message properties.
        errorReporter.report(
            ErrorEvent(
                th,
                ErrorProperty(ERROR_TAG_KEY, hint),
                properties
            )
        )
    }

    companion object {
        const val URL_KEY = ""
        const val STATUS_CODE_KEY = ""
        const val CONTENT_KEY = ""
        const val MESSAGE_KEY = ""
        const val ERROR_HINT = ""
        const val ERROR_TAG_KEY = ""
        const val GENERIC_ERROR_MESSAGE = ""
    }
}
