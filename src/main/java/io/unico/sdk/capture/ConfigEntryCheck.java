/*
 * Names an Operation that maps a ConfigEntry to a Boolean.
 */
package io.unico.sdk.capture;

public interface ConfigEntryCheck extends Operation<ConfigEntry, Boolean> {
}
