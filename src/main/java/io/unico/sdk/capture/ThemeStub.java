/*
 * Supplies an IAcessoBioTheme whose fourteen color getters all return null, and it has no fields
 * or state. Code that reads this theme gets null for every color it asks for. That covers the
 * background, text message, box message and silhouette colors, the take-picture button, the popup
 * error text, background and button, and the bottom document colors. Each getter is declared to
 * return Object, so null fits all of them without any color type.
 */
package io.unico.sdk.capture;

import com.privora.acessobio_android.onboarding.IAcessoBioTheme;

/**
 * Theme that leaves every color unset.
 */
public final class ThemeStub implements IAcessoBioTheme {

    @Override
    public Object getColorBackground() {
        return null;
    }

    @Override
    public Object getColorTextMessage() {
        return null;
    }

    @Override
    public Object getColorBoxMessage() {
        return null;
    }

    @Override
    public Object getColorSilhouetteNeutral() {
        return null;
    }

    @Override
    public Object getColorSilhouetteSuccess() {
        return null;
    }

    @Override
    public Object getColorSilhouetteError() {
        return null;
    }

    @Override
    public Object getColorBackgroundTakePictureButton() {
        return null;
    }

    @Override
    public Object getColorIconTakePictureButton() {
        return null;
    }

    @Override
    public Object getColorTextPopupError() {
        return null;
    }

    @Override
    public Object getColorBackgroundPopupError() {
        return null;
    }

    @Override
    public Object getColorTextButtonPopupError() {
        return null;
    }

    @Override
    public Object getColorBackgroundButtonPopupError() {
        return null;
    }

    @Override
    public Object getColorTextBottomDocument() {
        return null;
    }

    @Override
    public Object getColorBackgroundBottomDocument() {
        return null;
    }
}
