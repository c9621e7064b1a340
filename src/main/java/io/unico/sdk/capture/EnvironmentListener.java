/*
 * Declares a callback that receives each EnvironmentEvent as it is delivered.
 */
package io.unico.sdk.capture;

public interface EnvironmentListener {

    void onEnvironment(EnvironmentEvent event);
}
