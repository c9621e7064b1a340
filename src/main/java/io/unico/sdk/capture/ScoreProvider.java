/*
 * Supplies a boxed Double score, which the return type allows to be null.
 */
package io.unico.sdk.capture;

public interface ScoreProvider {
    Double getScore();
}
