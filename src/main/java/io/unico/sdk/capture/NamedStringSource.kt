package io.unico.sdk.capture

/** A string source that gives its name (ChildSurfacePackage). */
interface NamedStringSource {
    fun sourceName(): String?
}
