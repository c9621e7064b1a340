package io.unico.sdk.capture

/** A request for the code cache directory, as GetCodeCacheDirPredicate tests it. */
interface CodeCacheDirRequest
