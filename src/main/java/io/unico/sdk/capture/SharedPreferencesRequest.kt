package io.unico.sdk.capture

/** A request for shared preferences, as GetSharedPreferencesPredicate tests it. */
interface SharedPreferencesRequest
