/*
 * Kotlin suspend-style call taking three strings; its Continuation receives Outcome<CallResponse>.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface RequestExecutor {
    Object execute(String first, String second, String third, Continuation<? super Outcome<CallResponse>> continuation);
}
