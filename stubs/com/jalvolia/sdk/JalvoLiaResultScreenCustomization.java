// Stand-in for the third-party face-scan SDK (not served): settings of the result screen.
package com.jalvolia.sdk;

public class JalvoLiaResultScreenCustomization {
    public boolean showUploadProgressBar;
    public int backgroundColors;
    public int foregroundColor;
    public int activityIndicatorColor;
    public int resultAnimationBackgroundColor;
    public int resultAnimationForegroundColor;
}
