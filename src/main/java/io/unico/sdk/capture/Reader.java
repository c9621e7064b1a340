/*
 * Reads a string asynchronously, delivering a Kotlin Result that holds either the string or a
 * failure.
 */
package io.unico.sdk.capture;

import kotlin.Result;
import kotlin.coroutines.Continuation;

public interface Reader {
    Object readString(Continuation<? super Result<String>> continuation);
}
