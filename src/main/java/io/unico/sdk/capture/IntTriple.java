/*
 * Mutable holder for three int values in public fields, each starting at zero.
 */
package io.unico.sdk.capture;

public class IntTriple {
    public int first;
    public int second;
    public int third;
}
