package io.unico.sdk.capture;

public interface Mapper<P, R> {
    R apply(P input);
}
