// Stand-in for the third-party face-scan SDK (not served): settings of the face oval.
package com.jalvolia.sdk;

public class JalvoLiaOvalCustomization {
    public int strokeColor;
    public int progressColor1;
    public int progressColor2;
}
