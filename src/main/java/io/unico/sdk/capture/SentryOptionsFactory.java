/*
 * Supplies SentryOptions; Default builds a fresh instance on every call, so changes made to one
 * never reach another.
 */
package io.unico.sdk.capture;

import io.sentry.SentryOptions;

public interface SentryOptionsFactory {
    SentryOptions createOptions();

    public final class Default implements SentryOptionsFactory {
        @Override
        public SentryOptions createOptions() {
            return new SentryOptions();
        }
    }
}
