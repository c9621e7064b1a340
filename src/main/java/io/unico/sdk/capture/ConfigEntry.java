package io.unico.sdk.capture;

/** A configuration entry, as a {@link ConfigEntryCheck} takes it. */
public interface ConfigEntry {
}
