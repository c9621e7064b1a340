package io.unico.internal

import com.google.gson.annotations.SerializedName

/** A failed server call's JSON error body as OzAbstractMediaOzShotSet reads it: its error code. */
internal class ErrorResponseCode(
    @SerializedName("error_code") private val errorCode: Int? = null,
) {
    fun code(): Int? = errorCode
}
