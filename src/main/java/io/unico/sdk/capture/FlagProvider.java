package io.unico.sdk.capture;

public interface FlagProvider {
    boolean isFlagOne();

    boolean isFlagThree();

    boolean isFlagTwo();
}
