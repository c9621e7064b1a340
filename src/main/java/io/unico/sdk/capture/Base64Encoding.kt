/*
 * Adds a String extension that Base64-encodes its UTF-8 bytes without line breaks.
 */
@file:JvmName("Base64Encoding")

package io.unico.sdk.capture

import android.util.Base64

fun String.encodeBase64() = Base64.encodeToString(toByteArray(Charsets.UTF_8), Base64.NO_WRAP)!!
