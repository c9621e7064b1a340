/*
 * Callback that receives a KeyModeAction through onKey and a separate dismissal notice.
 */
package io.unico.sdk.capture;

public interface EventListener {
    void onKey(KeyModeAction action);

    void onDismiss();
}
