/*
 * Lets a caller subscribe a callback that receives Feature values.
 */
package io.unico.sdk.capture;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface EventSource {
    void subscribe(Function1<? super Feature, Unit> func);
}
