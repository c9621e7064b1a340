/*
 * Names an Operation that maps a String to a Boolean.
 */
package io.unico.sdk.capture;

public interface TextCheck extends Operation<String, Boolean> {
}
