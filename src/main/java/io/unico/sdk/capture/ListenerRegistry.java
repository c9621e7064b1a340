/*
 * Registry that accepts Listener or Callback registrations; a Listener receives key and value
 * pairs, and listeners() returns them.
 */
package io.unico.sdk.capture;

public interface ListenerRegistry {
    void register(Listener listener);
    void register(Callback listener);

    java.util.List<Listener> listeners();

    interface Listener {
        void onValue(String key, Object value);
    }

    interface Callback {
    }
}
