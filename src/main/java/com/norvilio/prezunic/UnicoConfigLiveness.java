/*
 * Supplies the six configuration strings that AcessoBioConfigDataSource asks for. Every getter
 * returns a constant literal, so changing a value means editing this class and rebuilding.
 */
package com.norvilio.prezunic;

import com.privora.acessobio_android.onboarding.AcessoBioConfigDataSource;

public class UnicoConfigLiveness implements AcessoBioConfigDataSource {

    @Override
    public String getProjectNumber() {
        return "YOUR_LIVENESS_PROJECT_NUMBER";
    }

    @Override
    public String getProjectId() {
        return "SDK";
    }

    @Override
    public String getMobileSdkAppId() {
        return "YOUR_LIVENESS_MOBILE_SDK_APP_ID";
    }

    @Override
    public String getBundleIdentifier() {
        // This is the same string as the package this class is declared in.
        return "com.norvilio.prezunic";
    }

    @Override
    public String getHostInfo() {
        return "YOUR_LIVENESS_HOST_INFO";
    }

    @Override
    public String getHostKey() {
        return "YOUR_LIVENESS_HOST_KEY";
    }
}
