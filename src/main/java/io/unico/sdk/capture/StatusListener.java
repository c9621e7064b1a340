/*
 * Listener with a completion callback and a callback that receives StatusInfo.
 */
package io.unico.sdk.capture;

public interface StatusListener {
    void onDone();

    void onStatus(StatusInfo info);
}
