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
    void setConfig(SdkConfig config);
    void setErrorHandler(Function1<? super String, Unit> errorHandler);
    void init(Context context);
    void setCallbacks(SdkCallbacks callbacks);

    void start(Context context,
               List<? extends LicenseSource> licenses,
               String defaultLicense,
               StatusListener<LicensePayload> listener);

    void stop();
    void release();

    void setLocalization(OzLocalizationCode localizationCode);
}
