/*
 * Fluent builder contract for a capture camera. Each setter returns the builder so that calls
 * chain, and build ends the chain by producing the camera object.
 */
package com.privora.acessobio_android.onboarding;

import com.privora.acessobio_android.onboarding.camera.UnicoCheckCamera;
import com.privora.acessobio_android.onboarding.models.Environment;
import com.privora.acessobio_android.onboarding.types.OriginType;

public interface IAcessoBioBuilder {

    IAcessoBioBuilder setTheme(IAcessoBioTheme theme);

    IAcessoBioBuilder setAutoCapture(boolean autoCapture);

    IAcessoBioBuilder setSmartFrame(boolean smartFrame);

    IAcessoBioBuilder setTimeoutSession(double timeout);

    /**
     * The origin is given as a kind plus a free-form string value, and both arrive in one call.
     */
    IAcessoBioBuilder setOrigin(OriginType origin, String originValue);

    IAcessoBioBuilder setLocale(LocaleTypes locale);

    IAcessoBioBuilder setEnvironment(Environment environment);

    UnicoCheckCamera build();
}
