/*
 * Callback that receives each CaptureEvent and a CaptureOutcome through separate methods.
 */
package io.unico.sdk.capture;

public interface CaptureObserver {
    void onEvent(CaptureEvent event);

    void onOutcome(CaptureOutcome outcome);
}
