package io.unico.sdk.capture

/** A deletion of shared preferences, as DeleteSharedPreferencesPredicate tests it. */
interface SharedPreferencesDeletion
