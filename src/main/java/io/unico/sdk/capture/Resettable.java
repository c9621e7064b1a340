/*
 * Resets state either plainly or by using a given KeyTransform.
 */
package io.unico.sdk.capture;

public interface Resettable {
    void reset();
    void reset(KeyTransform key);
}
