/*
 * Gives a String three ways: a Kotlin suspending load whose Object result may be the suspension
 * marker, a direct getter, and lookup by key.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface StringSource {
    Object loadValue(Continuation<? super String> continuation);

    String getValue();

    String lookup(String key);
}
