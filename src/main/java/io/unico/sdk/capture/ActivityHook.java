/*
 * Capture hook contract covering lifecycle calls and checks on session status, surface events and
 * document ratio.
 */
package io.unico.sdk.capture;

public interface ActivityHook {
    void release();
    void reset();
    void stop();

    boolean isRunning();
    boolean isValid(SessionStatus sessionStatus);

    boolean handle(SurfaceEvent surfaceEvent);
    boolean validate(Double documentRatio);
}
