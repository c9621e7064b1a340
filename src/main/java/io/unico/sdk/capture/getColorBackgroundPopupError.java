/*
 * Listener contract that receives identifiers, an error callback, texts, a code and timings,
 * together with theme, attribute and path hooks returning booleans, and retry, dismiss and close
 * events. Implementations can get these calls in any order the caller chooses.
 */
package io.unico.sdk.capture;

import com.privora.acessobio_android.onboarding.IAcessoBioTheme;

public interface getColorBackgroundPopupError {
    public void onProjectId(getProjectId id);
    public void onTask(getTaskId taskId);
    public void onCallback(surfaceDestroyed.onErrorAcessoBio callback);
    public void onError(String title);
    public void onMessage(String message);
    public void onCode(int code);
    public void onDelay(long delay);
    public boolean onAttributes(obtainStyledAttributes effect);
    public boolean onTheme(IAcessoBioTheme theme);
    /**
     * Three durations arrive in one call, in the order duration, animation, transition.
     */
    public void onTimeRange(long duration, long animation, long transition);
    public void onFile(openFileInput soundResId);
    public void onRetry();
    public void onDismiss();
    public boolean onPath(getFileStreamPath retryCallback);
    public void onClose();
}
