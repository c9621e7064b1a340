/*
 * Base class for settings sources that read integer system settings; subclasses must supply
 * readEnabled.
 */
package io.unico.sdk.capture

import android.content.Context
import android.provider.Settings

abstract class SettingsReader(private val context: Context) : SettingsSource {
    abstract fun readEnabled(): Boolean

    override fun readInt(name: String): Int? =
        try {
            Settings.System.getInt(context.contentResolver, name)
        } catch (e: Settings.SettingNotFoundException) {
            null
        }
}
