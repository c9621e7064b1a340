/*
 * Contract mixing setters, lifecycle events (begin, show, attach, pause, resume, finish), text
 * builders and readiness checks. Several checks return a boxed Boolean rather than a primitive.
 */
package io.unico.sdk.capture;

import com.privora.acessobio_android.onboarding.IAcessoBioTheme;

public interface getColorIconTakePictureButton {
    public void setFlag(boolean flag);
    public Boolean isEnabled();
    /**
     * The boxed Boolean result may be null, so callers that unbox it must check for null first.
     */
    public Boolean isEnabled(getExternalCacheDirs route, String documentId);
    public void onCount(int count);
    public void setProject(getProjectId id);
    public void setTimeout(long milliseconds);
    public void setText(String text);
    public void onFileResult(openFileInput response);
    public void begin();
    public void onShow();
    public void finish();
    public String getTitle();
    public String getSubtitle();
    public void onPermissionsResult();
    public void onTimes(long time1, long time2, long time3);
    /**
     * Builds text from an active flag, a description and an applyOverrideConfiguration value, so
     * its output can change with the flag.
     */
    public String buildText(boolean active, String description, applyOverrideConfiguration config);
    public void onLabel(int step, String message);
    public boolean onThemeApplied(IAcessoBioTheme theme);
    public boolean matches(String pattern, String text);
    public void onAttach();
    public void onPause();
    public void onDataDir(Boolean isOpen, getDataDir state);
    /**
     * Boxed like isEnabled, so null is a possible answer here as well.
     */
    public Boolean isReady();
    public void onResume();
    public void onVisibility(onWindowVisibilityChanged visibility);
    public void onTaskSelected(getTaskId taskId);
}
