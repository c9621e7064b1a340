package io.unico.sdk.capture

/** The loader LoaderInjectionsProvider resolves and wraps in [LoaderInjections]. */
interface SdkLoader
