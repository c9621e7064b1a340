/*
 * Talks to the server over OkHttp. uploadEvents and uploadJournal go through post, which turns the
 * data into JSON with Gson, sends it asynchronously and reports to the listener. uploadMedia and
 * getAnalyzesForFolderInternal block the caller's thread and throw OzException with the HTTP code
 * on a non-2xx answer. Every request passes through withToken, which adds the bearer header only
 * while accessToken is set.
 */
package io.unico.liveness.sdk.network

import com.google.gson.Gson
import io.unico.internal.JournalEvent
import io.unico.liveness.sdk.analysis.entity.Analysis
import io.unico.liveness.sdk.core.StatusListener
import io.unico.liveness.sdk.exceptions.OzException
import io.unico.liveness.sdk.network.model.AnalysesResponse
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * The server API that OzLivenessSDK.init sets up: each call posts its data as JSON to the server at [baseUrl],
 * with the session's access token, once set, as its bearer token.
 */
internal class OzForensicsServiceClient(
    private val baseUrl: String,
    private val http: OkHttpClient = OkHttpClient(),
    private val gson: Gson = Gson(),
) : OzForensicsService {

    /** The access token of the server session, once the sign-in has set it. */
    @Volatile
    var accessToken: String? = null

    /**
     * This is true as soon as accessToken is non-null; the token is never checked with the server.
     */
    override val isLoggedIn: Boolean
        get() = accessToken != null

    override fun uploadEvents(events: List<JournalEvent>, listener: StatusListener<Unit>) =
        post("events", gson.toJson(events), listener)

    override fun uploadJournal(entries: List<String>, listener: StatusListener<Unit>) =
        post("journal", gson.toJson(entries), listener)

    override fun uploadMedia(file: File, analyses: List<Analysis>): String {
        // The analyses part carries only each analysis's type and mode names, for example
        // [{"type":"QUALITY","mode":"SERVER_BASED"}]; its media and params are not sent.
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("analyses", gson.toJson(analyses.map { mapOf("type" to it.type.name, "mode" to it.mode.name) }))
            .addFormDataPart("media", file.name, file.asRequestBody("application/octet-stream".toMediaType()))
            .build()
        val request = Request.Builder().url(baseUrl.trimEnd('/') + "/media").withToken().post(body).build()
        http.newCall(request).execute().use {
            // Any status outside 200–299 becomes an OzException carrying the code and the status
            // message.
            if (!it.isSuccessful) throw OzException(it.code, it.message)
            // A missing body gives an empty string rather than null.
            return it.body?.string().orEmpty()
        }
    }

    override fun getAnalyzesForFolderInternal(folderId: String): List<AnalysesResponse> {
        val request = Request.Builder().url(baseUrl.trimEnd('/') + "/folders/" + folderId + "/analyses").withToken().get().build()
        http.newCall(request).execute().use {
            if (!it.isSuccessful) throw OzException(it.code, it.message)
            // An empty body makes fromJson return null, which ends up as an empty list; a
            // non-empty body must be a JSON array.
            return gson.fromJson(it.body?.string().orEmpty(), Array<AnalysesResponse>::class.java)?.toList().orEmpty()
        }
    }

    private fun Request.Builder.withToken(): Request.Builder =
        apply { accessToken?.let { header("Authorization", "Bearer $it") } }

    private fun post(path: String, json: String, listener: StatusListener<Unit>) {
        val request = Request.Builder()
            .url(baseUrl.trimEnd('/') + "/" + path)
            .withToken()
            .post(json.toRequestBody("application/json".toMediaType()))
            .build()
        // enqueue runs the call on OkHttp's own threads, so the listener is called off the
        // caller's thread.
        http.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener.onError(OzException(e))
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response and its body after the listener returns.
                response.use {
                    if (it.isSuccessful) listener.onSuccess(Unit) else listener.onError(OzException(it.code, it.message))
                }
            }
        })
    }
}
