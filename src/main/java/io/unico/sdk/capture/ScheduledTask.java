package io.unico.sdk.capture;

/** A task that runs once after a delay unless cancelled first. */
public interface ScheduledTask {

    void schedule(long delayMillis);

    void cancel();
}
