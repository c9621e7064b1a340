/*
 * Returns settings by passing each call straight through to the injected SettingsSource's load.
 */
package io.unico.sdk.capture

class LoadSettingsUseCase(
    private val focusable: SettingsSource
) {
    suspend fun execute(): Settings {
        return focusable.load()
    }
}
