/*
 * Names the deployment stage a session runs against: PROD, UAT or DEV.
 */
package com.privora.acessobio_android.onboarding.models;

public enum Environment {
    PROD,
    UAT,
    DEV
}
