// Stand-in for the third-party face-scan SDK (not served): set-up calls; the engine is absent, so initialization reports failure.
package com.jalvolia.sdk;

import android.content.Context;

import java.util.Map;

public final class JalvoLiaSDK {

    public interface InitializeCallback {
        void onCompletion(boolean successful);
    }

    private JalvoLiaSDK() {
    }

    public static void initializeInProductionMode(Context context, String productionKeyText, String deviceKeyIdentifier,
            String publicFaceScanEncryptionKey, InitializeCallback callback) {
        callback.onCompletion(false);
    }

    public static String createJalvoLiaAPIUserAgentString(String sessionId) {
        return sessionId;
    }

    public static void setAuditTrailType(JalvoLiaAuditTrailType type) {
    }

    public static void setMaxAuditTrailImages(JalvoLiaAuditTrailImagesToReturn imagesToReturn) {
    }

    public static void setDynamicStrings(Map<Integer, String> strings) {
    }

    public static void setCustomization(JalvoLiaCustomization customization) {
    }

    public static void setLowLightCustomization(JalvoLiaCustomization customization) {
    }

    public static void setDynamicDimmingCustomization(JalvoLiaCustomization customization) {
    }
}
