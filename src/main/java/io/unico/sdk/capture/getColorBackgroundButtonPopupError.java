/*
 * Callback contract that is handed a setEnvironment value when the environment changes.
 */
package io.unico.sdk.capture;

public interface getColorBackgroundButtonPopupError {
    public void onEnvironmentChanged(setEnvironment environment);
}
