/*
 * Coroutine-style loader taking LoadInput, resuming with LoadResponse of LoadData.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface SuspendLoader {
    Object load(LoadInput input, Continuation<? super LoadResponse<LoadData>> continuation);

}
