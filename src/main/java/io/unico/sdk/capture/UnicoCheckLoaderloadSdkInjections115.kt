package io.unico.sdk.capture

/** The injections LoaderInjectionsProvider builds over the registered [SdkLoader]. */
class UnicoCheckLoaderloadSdkInjections115(private val loader: SdkLoader)
