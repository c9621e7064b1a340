package io.unico.sdk.capture;

import android.widget.ImageView;
import android.widget.TextView;

/** The document screen's mask and status text for a document type (onboarding.types.DocumentType ids). */
public class AcessoBioConfig {

    /**
     * The mask drawable for the document type, 0 for none. src/main/res holds no document mask drawable yet,
     * so there is none for any type and the mask view stays as the layout has it.
     */
    public static int getMaskResource(ImageView maskView, int documentType) {
        return 0;
    }

    /** Shows the status text that the screen's extras carry. */
    public static void setStatusText(TextView statusView, int documentType, String text) {
        statusView.setText(text);
    }
}
