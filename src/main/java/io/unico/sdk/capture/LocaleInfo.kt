package io.unico.sdk.capture

/** The locale that LocaleFilter validates. */
class LocaleInfo
