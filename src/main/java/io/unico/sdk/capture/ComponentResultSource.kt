package io.unico.sdk.capture

/** Resolves a [ResultRequest] to an [AccessResult] (PackageComponentChecker). */
interface ComponentResultSource {
    fun resolve(request: ResultRequest): AccessResult
}
