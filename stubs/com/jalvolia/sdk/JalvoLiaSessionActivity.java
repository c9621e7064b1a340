// Stand-in for the third-party face-scan SDK (not served): the session screen; the engine is absent, so a launched session reports UNKNOWN_INTERNAL_ERROR to its processor.
package com.jalvolia.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class JalvoLiaSessionActivity {

    private JalvoLiaSessionActivity() {
    }

    public static void createAndLaunchSession(Context context, JalvoLiaFaceScanProcessor processor, String sessionToken) {
        JalvoLiaSessionResult result = new JalvoLiaSessionResult(JalvoLiaSessionStatus.UNKNOWN_INTERNAL_ERROR,
                null, null, new String[0], new String[0]);
        JalvoLiaFaceScanResultCallback callback = new JalvoLiaFaceScanResultCallback() {
            @Override
            public void proceedToNextStep(String scanResultBlob) {
            }

            @Override
            public void cancel() {
            }
        };
        new Handler(Looper.getMainLooper()).post(() -> processor.processSessionWhileJalvoLiaSDKWaits(result, callback));
    }
}
