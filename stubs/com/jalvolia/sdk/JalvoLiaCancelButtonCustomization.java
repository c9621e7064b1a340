// Stand-in for the third-party face-scan SDK (not served): settings of the cancel button.
package com.jalvolia.sdk;

public class JalvoLiaCancelButtonCustomization {

    public enum ButtonLocation {
        TOP_LEFT
    }

    public int customImage;
    private ButtonLocation location;

    public void setLocation(ButtonLocation location) {
        this.location = location;
    }
}
