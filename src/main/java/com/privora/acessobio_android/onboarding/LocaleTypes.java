/*
 * The three locales that a capture can be set to through the builder's setLocale.
 */
package com.privora.acessobio_android.onboarding;

public enum LocaleTypes {
    PT_BR,
    EN_US,
    ES_MX
}
