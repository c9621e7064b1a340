package io.unico.sdk.capture

/** The settings that a SettingsSource loads (LoadSettingsUseCase) and a SettingsProvider gives. */
class Settings
