/*
 * Mutable holder for a left and top integer position pair.
 */
package io.unico.sdk.capture;

public class Bounds {
    public int left;
    public int top;
}
