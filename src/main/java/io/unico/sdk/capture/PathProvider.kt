package io.unico.sdk.capture

/** Gives the path that [ApiDataSourceImpl] submits to. */
interface PathProvider {
    fun path(): String
}
