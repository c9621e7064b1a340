package io.unico.sdk.capture;

import com.privora.acessobio_android.services.dto.ErrorBio;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** What the selfie screen reports to whoever started it. */
public interface CaptureCallback {

    /** The selfie is taken; {@code onDelivered} closes the screen. */
    void onSuccess(SelfieResult result, Function0<Unit> onDelivered);

    void onError(ErrorBio error);

    void onClosedByUser();

    void onSessionTimeout();

    void onSwitchedToManualCapture();
}
