/*
 * Drives setup of a liveness SDK: customization, log observer, environment, camera, frame
 * validation, localization, event listener and settings, plus initialization with license sources
 * and a default license, whose result reaches a StatusListener of LicensePayload.
 */
package io.unico.sdk.capture;

import android.content.Context;

import io.unico.liveness.sdk.core.StatusListener;
import io.unico.liveness.sdk.core.model.OzLocalizationCode;
import io.unico.liveness.sdk.security.LicenseSource;
import io.unico.liveness.sdk.security.model.LicensePayload;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface LivenessSdk {
    void setCustomization(CustomizationSettings page);
    /**
     * The dispatcher receives log output as String values.
     */
    void setLogObserver(Function1<? super String, Unit> dispatcher);
    void configureEnvironment(Context context);
    void setCameraSettings(CameraSettings cameraSettings);

    void initialize(Context context,
               List<? extends LicenseSource> licenses,
               String defaultLicense,
               StatusListener<LicensePayload> listener);

    void configureFramesValidation();
    void clearActionVideos();

    void setLocalization(OzLocalizationCode localizationCode);

    void setEventListener(SdkEventListener listener);
    void applySettings(SdkSettings settings);
}
