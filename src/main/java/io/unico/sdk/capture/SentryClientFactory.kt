/*
 * Creates SentryClient instances from SentryOptions behind an interface; Default calls the
 * SentryClient constructor directly.
 */
package io.unico.sdk.capture

import io.sentry.SentryClient
import io.sentry.SentryOptions

interface SentryClientFactory {
    fun create(options: SentryOptions): SentryClient

    class Default : SentryClientFactory {
        override fun create(options: SentryOptions): SentryClient {
            return SentryClient(options)
        }
    }
}
