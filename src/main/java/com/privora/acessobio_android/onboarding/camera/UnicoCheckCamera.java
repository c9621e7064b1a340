/*
 * Declares how the SDK's cameras get ready. A generic, a selfie and a document camera can each be
 * prepared, and each reports to its own listener once it is ready or has failed.
 */
package com.privora.acessobio_android.onboarding.camera;

import com.privora.acessobio_android.onboarding.AcessoBioConfigDataSource;
import com.privora.acessobio_android.onboarding.camera.document.DocumentCameraListener;
import com.privora.acessobio_android.onboarding.camera.selfie.SelfieCameraListener;

public interface UnicoCheckCamera {

    void prepareCamera(AcessoBioConfigDataSource configDataSource, CameraListener listener);

    /**
     * The selfie and document cameras can each start from a bare token or from the configuration
     * source.
     */
    void prepareSelfieCamera(String token, SelfieCameraListener listener);

    void prepareSelfieCamera(AcessoBioConfigDataSource configDataSource, SelfieCameraListener listener);

    void prepareDocumentCamera(String token, DocumentCameraListener listener);

    void prepareDocumentCamera(AcessoBioConfigDataSource configDataSource, DocumentCameraListener listener);
}
