/*
 * Declares a single yes-or-no check that implementers answer through isAvailable.
 */
package io.unico.sdk.capture;

public interface Availability {

    boolean isAvailable();
}
