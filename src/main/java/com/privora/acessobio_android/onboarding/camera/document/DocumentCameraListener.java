package com.privora.acessobio_android.onboarding.camera.document;

import com.privora.acessobio_android.onboarding.camera.UnicoCheckCameraOpener;
import com.privora.acessobio_android.services.dto.ErrorBio;

public interface DocumentCameraListener {

    void onCameraReady(UnicoCheckCameraOpener.Document cameraOpener);

    void onCameraFailed(String message);

    /** The SDK reports its failures as ErrorBio; the app reads their description. */
    default void onDocumentFailed(ErrorBio errorBio) {
        onCameraFailed(errorBio.getDescription());
    }
}
