/*
 * Callback pair for a selfie capture: a camera result on success, and an ErrorBio object rather
 * than a string on failure.
 */
package com.privora.acessobio_android;

import com.privora.acessobio_android.services.dto.ErrorBio;
import com.privora.acessobio_android.services.dto.ResultCamera;

public interface iAcessoBioSelfie {

    void onSuccessSelfie(ResultCamera result);

    void onErrorSelfie(ErrorBio errorBio);
}
