/*
 * Three boolean checks: keyboard absence, a secure setting, and external storage state.
 */
package io.unico.sdk.capture;

public interface FlagProvider {
    boolean hasNoKeyboard();

    boolean isSecureSettingEnabled();

    boolean isExternalStorageStateMatching();
}
