/*
 * Receives the result of preparing a selfie camera: the opener when it is ready, else the SDK's
 * ErrorBio.
 */
package com.privora.acessobio_android.onboarding.camera.selfie;

import com.privora.acessobio_android.onboarding.camera.UnicoCheckCameraOpener;
import com.privora.acessobio_android.services.dto.ErrorBio;

public interface SelfieCameraListener {

    void onCameraReady(UnicoCheckCameraOpener.Selfie cameraOpener);

    void onSelfieFailed(ErrorBio errorBio);
}
