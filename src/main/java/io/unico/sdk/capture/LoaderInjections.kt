package io.unico.sdk.capture

/** The injections LoaderInjectionsProvider builds over the registered [SdkLoader]. */
class LoaderInjections(private val loader: SdkLoader)
