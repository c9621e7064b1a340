package io.unico.internal

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/** This context with [locale] in its configuration; the context itself when [locale] is null. */
internal fun Context.withLocale(locale: Locale?): Context {
    if (locale == null) return this
    val configuration = Configuration(resources.configuration)
    configuration.setLocale(locale)
    return createConfigurationContext(configuration)
}
