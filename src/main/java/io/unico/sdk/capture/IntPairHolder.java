/*
 * Mutable box holding two public ints that callers update directly.
 */
package io.unico.sdk.capture;

public class IntPairHolder {

    public int first;

    public int second;
}
