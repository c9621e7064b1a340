/*
 * Transformer that maps a SharedPreferencesRequest to a Boolean result.
 */
package io.unico.sdk.capture;

public interface GetSharedPreferencesPredicate extends Transformer<SharedPreferencesRequest, Boolean> {
}
