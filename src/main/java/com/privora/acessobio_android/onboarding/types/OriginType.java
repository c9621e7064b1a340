/*
 * The platform the host app is built with: native Android, Flutter or React Native.
 */
package com.privora.acessobio_android.onboarding.types;

public enum OriginType {
    ANDROID,
    FLUTTER,
    REACT_NATIVE
}
