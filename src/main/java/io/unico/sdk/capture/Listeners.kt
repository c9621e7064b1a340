package io.unico.sdk.capture

/** The listeners handed to a TargetSource.Target with its data. */
object Listeners {
    class BioSuiteListener
}
