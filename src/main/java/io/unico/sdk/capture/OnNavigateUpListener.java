/*
 * Listener that receives NavigationEvent objects and screen-name strings through two separate
 * callbacks.
 */
package io.unico.sdk.capture;

public interface OnNavigateUpListener {
    void onNavigationEvent(NavigationEvent event);

    void onScreenName(String screenName);
}
