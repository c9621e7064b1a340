/*
 * Transformer that maps a SharedPreferencesDeletion value to a Boolean result.
 */
package io.unico.sdk.capture;

public interface DeleteSharedPreferencesPredicate extends Transformer<SharedPreferencesDeletion, Boolean> {
}
