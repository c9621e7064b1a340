/*
 * Parses JSON text into ResponseData or ResultData, creating a new Gson instance on each call.
 */
@file:JvmName("JsonParsers")

package io.unico.sdk.capture

import com.google.gson.Gson

fun String.toResponseData(): ResponseData = Gson().fromJson(this, ResponseData::class.java)

fun String.toResultData(): ResultData = Gson().fromJson(this, ResultData::class.java)
