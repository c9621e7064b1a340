/*
 * Contract for the colors of the capture screens: background, message box, error popup,
 * take-picture button, document bottom bar and silhouette states. Each getter returns Object, so
 * the color's form is left to the implementation.
 */
package com.privora.acessobio_android.onboarding;

public interface IAcessoBioTheme {

    Object getColorBackground();

    Object getColorBoxMessage();

    Object getColorTextMessage();

    Object getColorBackgroundPopupError();

    Object getColorTextPopupError();

    Object getColorBackgroundButtonPopupError();

    Object getColorTextButtonPopupError();

    Object getColorBackgroundTakePictureButton();

    Object getColorIconTakePictureButton();

    Object getColorBackgroundBottomDocument();

    Object getColorTextBottomDocument();

    Object getColorSilhouetteSuccess();

    Object getColorSilhouetteError();

    Object getColorSilhouetteNeutral();
}
