package io.unico.sdk.capture;

import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Runs its action once on the main thread after the scheduled delay; cancel() drops it. */
public class DelayedTask implements ScheduledTask {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable runnable;

    public DelayedTask(Function0<Unit> action) {
        this.runnable = action::invoke;
    }

    @Override
    public void schedule(long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    @Override
    public void cancel() {
        handler.removeCallbacks(runnable);
    }
}
