// Stand-in for the third-party face-scan SDK (not served): what the app implements to receive a session's result.
package com.jalvolia.sdk;

public interface JalvoLiaFaceScanProcessor {
    void processSessionWhileJalvoLiaSDKWaits(JalvoLiaSessionResult sessionResult, JalvoLiaFaceScanResultCallback callback);
}
