/*
 * Transformer that maps a String input to a Boolean result.
 */
package io.unico.sdk.capture;

public interface StringPredicate extends Transformer<String, Boolean> {
}
