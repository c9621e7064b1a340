package io.unico.internal

import com.google.gson.annotations.SerializedName

/** A failed server call's JSON error body: its error code and message. */
internal class ErrorBody(
    @SerializedName("error_code") private val errorCode: String? = null,
    @SerializedName("error_message") private val errorMessage: String? = null,
) {
    fun errorCode(): String? = errorCode

    fun errorMessage(): String? = errorMessage
}
