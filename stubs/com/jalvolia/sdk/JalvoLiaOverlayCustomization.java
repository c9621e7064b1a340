// Stand-in for the third-party face-scan SDK (not served): settings of the screen overlay.
package com.jalvolia.sdk;

public class JalvoLiaOverlayCustomization {
    public int brandingImage;
    public boolean showBrandingImage;
    public int backgroundColor;
}
