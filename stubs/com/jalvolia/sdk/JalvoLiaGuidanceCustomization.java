// Stand-in for the third-party face-scan SDK (not served): settings of the guidance screens and their buttons.
package com.jalvolia.sdk;

public class JalvoLiaGuidanceCustomization {
    public int backgroundColors;
    public int foregroundColor;
    public int readyScreenHeaderTextColor;
    public int readyScreenSubtextTextColor;
    public int retryScreenHeaderTextColor;
    public int retryScreenSubtextTextColor;
    public int retryScreenImageBorderColor;
    public int buttonBorderColor;
    public int buttonBackgroundNormalColor;
    public int buttonBackgroundHighlightColor;
    public int buttonBackgroundDisabledColor;
    public int buttonTextNormalColor;
    public int buttonTextHighlightColor;
    public int buttonTextDisabledColor;
}
