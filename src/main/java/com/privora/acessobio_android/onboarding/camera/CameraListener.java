package com.privora.acessobio_android.onboarding.camera;

import com.privora.acessobio_android.services.dto.ErrorBio;

public interface CameraListener {

    void onCameraReady(UnicoCheckCameraOpener.Camera cameraOpener);

    void onCameraFailed(String message);

    /** The SDK reports its failures as ErrorBio; the app reads their description. */
    default void onCameraFailed(ErrorBio errorBio) {
        onCameraFailed(errorBio.getDescription());
    }
}
