/*
 * Callback that takes one String argument and returns nothing.
 */
package io.unico.sdk.capture;

public interface StringCallback {
    void invoke(String str);
}
