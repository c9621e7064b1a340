/*
 * Declares how callers register listeners and how the capture flow reports a closed camera, either
 * as a code and message or as a CameraCloseInfo.
 */
package io.unico.sdk.capture;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface AcessoBio {

    void setListener(CameraListener listener);

    void setListener(ErrorListener listener);

    void onCameraClosed(int code, String message);

    void onCameraClosed(CameraCloseInfo closeInfo);

    void onUserClosedCamera(CameraListener listener, Function0<Unit> callback);
}
