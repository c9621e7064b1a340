/*
 * Declares a callback that receives the event when navigation up is requested.
 */
package io.unico.sdk.capture;

public interface NavigationListener {

    void onNavigateUp(NavigationEvent event);
}
