package io.unico.sdk.capture

/** The locale that getColorBackgroundBottomDocument.isEnabled takes. */
interface setLocale
