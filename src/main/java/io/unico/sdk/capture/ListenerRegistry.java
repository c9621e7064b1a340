package io.unico.sdk.capture;

public interface ListenerRegistry {
    void register(Listener listener);
    void register(Callback listener);

    interface Listener {
    }

    interface Callback {
    }
}
