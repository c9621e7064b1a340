// Stand-in for the third-party face-scan SDK (not served): settings of the feedback bar.
package com.jalvolia.sdk;

public class JalvoLiaFeedbackCustomization {
    public int textColor;
    public int backgroundColors;
}
