package io.unico.sdk.capture;

/** The configuration that a {@link ConfigFetcher} fetches. */
public interface ConfigResult {
}
