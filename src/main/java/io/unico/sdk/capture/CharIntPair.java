/*
 * Mutable holder pairing a public int with a public char.
 */
package io.unico.sdk.capture;

public class CharIntPair {
    public int number;
    public char character;
}
