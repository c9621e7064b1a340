// Stand-in for the third-party face-scan SDK (not served): how the app tells a waiting session to go on or stop.
package com.jalvolia.sdk;

public interface JalvoLiaFaceScanResultCallback {
    void proceedToNextStep(String scanResultBlob);

    void cancel();
}
