/*
 * Callback with two session-closed notifications, one taking a customer id.
 */
package io.unico.sdk.capture;

public interface ErrorBio {

    void onSessionClosed(long idCustomer);

    void onSessionClosed();
}
