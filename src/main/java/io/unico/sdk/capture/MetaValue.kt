package io.unico.sdk.capture

/** A component or meta-data name that PackageComponentChecker found. */
class MetaValue(val name: String)
