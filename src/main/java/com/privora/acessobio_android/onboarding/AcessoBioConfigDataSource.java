/*
 * Contract for six string settings, covering project, app, bundle and host values, that an
 * implementation such as a fixed-value class supplies.
 */
package com.privora.acessobio_android.onboarding;

public interface AcessoBioConfigDataSource {

    String getProjectNumber();

    String getProjectId();

    String getMobileSdkAppId();

    String getBundleIdentifier();

    String getHostInfo();

    String getHostKey();
}
