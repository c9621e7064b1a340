// Stand-in for the third-party face-scan SDK (not served): settings of the spoken guidance.
package com.jalvolia.sdk;

public class JalvoLiaVocalGuidanceCustomization {

    public enum VocalGuidanceMode {
        NO_VOCAL_GUIDANCE
    }

    public VocalGuidanceMode mode;
}
