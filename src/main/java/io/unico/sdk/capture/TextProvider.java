package io.unico.sdk.capture;

import kotlin.Pair;
import kotlin.coroutines.Continuation;

public interface TextProvider {

    Object fetchText(Continuation<? super String> continuation);

    Pair<String, String> textPair(TextKind delegate);
}
