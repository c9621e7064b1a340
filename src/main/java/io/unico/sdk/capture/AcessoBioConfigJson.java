package io.unico.sdk.capture;

import android.os.Bundle;

/** Reads the camera screens' colors from their start extras. */
public final class AcessoBioConfigJson {

    private AcessoBioConfigJson() {
    }

    /** The ThemeColors the extras carry under its class name; all unset when they carry none. */
    public static ThemeColors fromBundle(Bundle extras) {
        Object colors = extras.getSerializable(ThemeColors.class.getName());
        return colors instanceof ThemeColors ? (ThemeColors) colors : new ThemeColors();
    }
}
