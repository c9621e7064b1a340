/*
 * Turns bytes with a Nonce, or a plain String, into a String.
 */
package io.unico.sdk.capture;

public interface PayloadDecoder {
    String decodeBytes(byte[] data, Nonce nonce);

    String decodeString(String data);
}
