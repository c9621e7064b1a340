/*
 * Callbacks a caller implements to hear of SDK errors and of capture sessions closed by the user,
 * by a timeout, or by a camera-type change.
 */
package com.privora.acessobio_android;

import com.privora.acessobio_android.services.dto.ErrorBio;

public interface AcessoBioListener {

    void onErrorAcessoBio(ErrorBio errorBio);

    void onUserClosedCameraManually();

    void onSystemClosedCameraTimeoutSession();

    void onSystemChangedTypeCameraTimeoutFaceInference();
}
