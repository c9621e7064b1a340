/*
 * Transformer that maps a Boolean input to a Boolean result.
 */
package io.unico.sdk.capture;

public interface BooleanPredicate extends Transformer<Boolean, Boolean> {
}
