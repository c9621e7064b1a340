package io.unico.sdk.capture;

/** The app version that a {@link ConfigProvider} gives. */
public interface AppVersion {
}
