package io.unico.sdk.capture

/** The SDK's settings as a SettingsProvider or a SettingsSource gives them; their callers read no member. */
class Settings
