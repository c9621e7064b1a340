/*
 * One method that maps an encoded String to a decoded String.
 */
package io.unico.sdk.capture;

public interface StringDecoder {
    String decode(String encodedData);
}
