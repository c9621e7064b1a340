package io.unico.sdk.capture

/** The loader LoaderInjectionsProvider resolves and wraps in [UnicoCheckLoaderloadSdkInjections115]. */
interface SdkLoader
