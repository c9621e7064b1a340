/*
 * Exposes one string value through a single getter.
 */
package io.unico.sdk.capture;

public interface getContentSensitivity {
    String getValue();
}
