/*
 * Supplies a Settings object on request; how it is built is left to implementers.
 */
package io.unico.sdk.capture;

public interface SettingsProvider {
    Settings getSettings();
}
