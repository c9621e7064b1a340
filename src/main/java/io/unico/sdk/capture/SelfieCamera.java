/*
 * Lets callers add a listener that receives SmartFrame values from the camera.
 */
package io.unico.sdk.capture;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface SelfieCamera {
    void addFrameListener(Function1<? super SmartFrame, Unit> listener);
}
