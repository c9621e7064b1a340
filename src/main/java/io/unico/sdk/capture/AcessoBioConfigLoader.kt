/*
 * Loads an AcessoBioConfig from a JSON asset. It rejects an empty file name, reads the asset as
 * UTF-8 text into a Gson JSON tree, maps that tree onto AcessoBioConfigJson and converts it with
 * AcessoBioConfigFactory. A failed name check or asset read is reported to the ConfigErrorReporter
 * as a ConfigError, and the loader then returns null instead of throwing.
 */
package io.unico.sdk.capture

import android.content.Context

import com.privora.acessobio_android.onboarding.models.AcessoBioConfig
import com.privora.acessobio_android.onboarding.models.AcessoBioConfigJson
import com.google.gson.Gson
import com.google.gson.JsonElement

import java.nio.charset.StandardCharsets

class AcessoBioConfigLoader(private val source: ConfigErrorReporter) {
    /**
     * Returns null when the name is empty or readJson yields null. Otherwise it returns whatever
     * the factory builds from the mapped JSON.
     */
    fun loadConfig(context: Context, fileName: String): AcessoBioConfig? {
        var config: AcessoBioConfig? = null
        if (isValid(fileName)) {
            readJson(context, fileName)?.let {
                val gson = Gson()
                val legacyConfig = gson.fromJson(it, AcessoBioConfigJson::class.java)
                config = AcessoBioConfigFactory.configFromJson(legacyConfig)
            }
        }
        return config
    }

    private fun isValid(fileName: String): Boolean {
        // Only the exact empty string is rejected here. A name made only of spaces passes this
        // check and is left to the asset lookup.
        return if (fileName == "") {
            source.report(ConfigError.EMPTY_FILE_NAME)
            false
        } else {
            true
        }
    }

    private fun readJson(context: Context, fileName: String): JsonElement? {
        return try {
            val inputStream = context.assets.open(fileName)
            // The whole asset is read into one buffer sized by available(). It is decoded as UTF-8
            // before parsing.
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            val json = String(buffer, StandardCharsets.UTF_8)
            val gson = Gson()
            gson.fromJson(json, JsonElement::class.java)
        } catch (e: Exception) {
            // Any exception from opening, reading or parsing becomes an UNREADABLE_FILE report and
            // a null result. loadConfig then skips the mapping step.
            source.report(ConfigError.UNREADABLE_FILE)
            null
        }
    }
}
