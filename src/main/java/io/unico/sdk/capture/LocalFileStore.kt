/*
 * Persists string values as app-private files named by key and reads them back; failures are
 * printed rather than thrown.
 */
package io.unico.sdk.capture

import android.content.Context
import kotlin.io.readText

/** @suppress */
class LocalFileStore(private val context: Context) {

    fun save(key: String, value: String) {
        try {
            // MODE_PRIVATE replaces any earlier content stored under this key.
            val fileOutputStream = context.openFileOutput(key, Context.MODE_PRIVATE)
            fileOutputStream.write(value.toByteArray())
            fileOutputStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun load(key: String): String? {
        return try {
            context.openFileInput(key).bufferedReader().use {
                it.readText()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A missing or unreadable file yields null.
            null
        }
    }
}
