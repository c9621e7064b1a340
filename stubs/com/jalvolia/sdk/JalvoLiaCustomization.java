// Stand-in for the third-party face-scan SDK (not served): the look of the session screens, one group of settings per part.
package com.jalvolia.sdk;

public class JalvoLiaCustomization {
    public JalvoLiaOverlayCustomization overlayCustomization = new JalvoLiaOverlayCustomization();
    public JalvoLiaResultScreenCustomization resultScreenCustomization = new JalvoLiaResultScreenCustomization();
    public JalvoLiaCancelButtonCustomization cancelButtonCustomization = new JalvoLiaCancelButtonCustomization();
    public JalvoLiaVocalGuidanceCustomization vocalGuidanceCustomization = new JalvoLiaVocalGuidanceCustomization();
    public JalvoLiaFrameCustomization frameCustomization = new JalvoLiaFrameCustomization();
    public JalvoLiaOvalCustomization ovalCustomization = new JalvoLiaOvalCustomization();
    public JalvoLiaGuidanceCustomization guidanceCustomization = new JalvoLiaGuidanceCustomization();
    public JalvoLiaFeedbackCustomization feedbackCustomization = new JalvoLiaFeedbackCustomization();
}
